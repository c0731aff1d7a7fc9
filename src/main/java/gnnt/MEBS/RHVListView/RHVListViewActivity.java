/*
 * Demonstrates a table that scrolls both ways. It builds three column descriptors and 20 rows of
 * maps, hands both to the RHVListViewLL layout, and registers itself for refresh and load-more
 * callbacks. The same dataList object is shared with the table's adapter and with the long-click
 * adapter, so changes to it appear once the table is told about them. A background thread keeps
 * writing random numbers into col2 until onDestroy sets destroyed. Refresh and load-more each wait
 * about 3 s on a worker thread, then finish on the UI thread with doneRefresh or doneMore.
 */
package gnnt.MEBS.RHVListView;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import gnnt.MEBS.gnntview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 横向，纵向滚动
 */
public class RHVListViewActivity extends Activity implements RHVListView.RHVListViewListener{
	/**
	 * Each row is a map keyed by column name. All writes to it happen on the UI thread, because
	 * the adapters read the same list object.
	 */
	private List<HashMap<String, Object>> dataList;
	private ColItemInfo[] itemInfos;
	RHVListViewLL rHVListViewLL;
	String currentText = "\ufffd\ufffd\ufffd\ufffd";
	private String currentState;
	/**
	 * Volatile because the update thread reads it while the UI thread sets it in onDestroy. Both
	 * the loop and every posted update check it.
	 */
	private volatile boolean destroyed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rhvlistview_main);
		// Order matters: initData reads itemInfos[0] to itemInfos[2] for column names, and init
		// needs both arrays, so the calls run in this sequence.
		initItemInfo();
		initData();
		rHVListViewLL = (RHVListViewLL) findViewById(R.id.rHVListViewLL);
		rHVListViewLL.init(itemInfos, dataList);
		rHVListViewLL.getRHVListView().setDoMoreWhenBottom(false);
		rHVListViewLL.getRHVListView().setOnRefreshListener(this);
		rHVListViewLL.getRHVListView().setOnMoreListener(this);
		rHVListViewLL.getRHVListView().setRefreshStatusStrings(getString(R.string.refreshInfo), getString(R.string.willrefresh), getString(R.string.refreshing));
		rHVListViewLL.getRHVListView().setMoreStatusStrings(getString(R.string.moreInfo), getString(R.string.willmore), getString(R.string.moreing));
		final ItemLongClickAdapter adapter = new ItemLongClickAdapter(this, dataList);
		rHVListViewLL.getRHVListView().setItemLongClickAdapter(adapter);
		// The listener the table installed is captured before it is replaced, so the wrapper can
		// run it first.
		final AdapterView.OnItemLongClickListener clickListener = rHVListViewLL.getRHVListView().getOnItemLongClickListener();
		currentState = "123";
		rHVListViewLL.getRHVListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
    			clickListener.onItemLongClick(parent, view, position, id);//先交给原来的长按监听处理
    			// Two seconds after each long press the adapter state alternates. The first press
    			// sets the adapter to "123" and currentState to "456", and the next press sets
    			// "456" and goes back to "123".
    			new Handler().postDelayed(new Runnable(){
					@Override
					public void run() {
						if(currentState.equals("123")){
							adapter.setState("123");
							currentState = "456";
						}else{
							adapter.setState("456");
							currentState = "123";
						}
					}
    			}, 2000);
        		return false;
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the update loop after its current sleep and makes any update already queued on the
		// UI thread return early.
		destroyed = true;
		super.onDestroy();
	}

	private void initItemInfo() {
		// Widths are in dp, and RHVListViewLL multiplies them by screen density. col1 becomes the
		// fixed first column, and col2 and col3 scroll. Because col2 and col3 pass a callback, the
		// table calls it in place of applying their colour.
		itemInfos = new ColItemInfo[] 
			{
					new ColItemInfo("col1"       ,100 , "\ufffd\ufffd\u04bb\ufffd\ufffd"      ,Gravity.CENTER  //居中
					,this.getResources().getColor(R.color.textview_color),Format.DOUBLE),//按小数格式化
					new ColItemInfo("col2"       ,120 , "\ufffd\u06b6\ufffd\ufffd\ufffd"      ,Gravity.LEFT //居左
					,this.getResources().getColor(R.color.textview_color),Format.YUAN,new IInvokeSetTextViewPro() {
						public void setTextViewProperty(int position,Map<String, Object> map,Object colValue, String colName,TextView textView) {
						}
					}),
					new ColItemInfo("col3"       ,150 , "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"      ,Gravity.CENTER  //居中
					,this.getResources().getColor(R.color.textview_color),Format.NONE,new IInvokeSetTextViewPro() {//不格式化
						public void setTextViewProperty(int position,
								Map<String, Object> map, Object colValue,
								String colName, TextView textView) {
						}
			})
			};
	}

	private void initData() {
		// Double.toString gives "8.0E-5" here. That text is stored in col1 and col2 of every row
		// and later passed to the column's formatter.
		Double dvalue=0.00008;
		dataList = new ArrayList<HashMap<String, Object>>();
		// Rows 0 to 19, matching the 20 rows the update loop writes.
		for (int i = 0; i < 20; i++) {//初始化20行数据
			HashMap<String, Object> map = new HashMap<String, Object>();
			// itemInfos must already hold at least three entries.
			ColItemInfo colComdityId = itemInfos[0];
			ColItemInfo colRate = itemInfos[1];
			ColItemInfo consignAmount = itemInfos[2];
			map.put(colComdityId.getName(), dvalue.toString());
			map.put(colRate.getName(), dvalue.toString());
			currentText = currentText.equals("\ufffd\ufffd\ufffd\ufffd")?"\ufffd\ufffd\ufffd\ufffd":"\ufffd\ufffd\ufffd\ufffd";
			map.put(consignAmount.getName(), currentText);
			dataList.add(map);
		}
		// Runs until the activity is destroyed: every 1.5 s (3 × 500 ms) the UI thread writes a
		// random value into col2 of rows 0 to 19.
		new Thread(new Runnable(){

			@Override
			public void run() {
				while(!destroyed){//循环更新数据
					// An interrupt is only printed; the loop keeps going and does not stop the
					// thread.
					for(int i=0;i<3;i++){//每次间隔3个500毫秒
						try {
							Thread.sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					RHVListViewActivity.this.runOnUiThread(new Runnable(){//在ui线程上更新ui

						public void run() {
							if(destroyed){
								return;
							}
							for(int index=0 ;index<20;index++){
								// setRHListViewValue decides whether the cell is redrawn now or
								// only stored until the row is next built.
								rHVListViewLL.setRHListViewValue(index, "col2", Math.random());
							}
						}
						
					});
				}
				
			}
			
		}).start();
	}

	@Override
	public boolean onRefreshOrMore(final RHVListView listView, boolean isRefresh) {//刷新或加载更多
		// isRefresh picks the branch. Both branches wait 3 × 1 s off the UI thread so the list's
		// status text stays visible.
		if(isRefresh){
			new Thread(new Runnable(){
				@Override
				public void run() {
					for(int i=0;i<3;i++){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					RHVListViewActivity.this.runOnUiThread(new Runnable(){//在ui线程上更新ui

						public void run() {
							// dataList is the same list the list adapters hold, so it is
							// changed here, just before doneRefresh tells them.
							dataList.clear();
							// After a refresh the table holds a single row with "100" in every
							// column.
							for (int i = 0; i < 1; i++) {
								HashMap<String, Object> map = new HashMap<String, Object>();
								for(int j = 0;j<itemInfos.length;j++){
									ColItemInfo info = itemInfos[j];
									map.put(info.getName(), "100");
								}
								dataList.add(map);
								Log.e("gnnt", "size="+dataList.size());
							}
							// Called only after dataList has been replaced, so the table rebuilds
							// from the new contents.
							rHVListViewLL.getRHVListView().doneRefresh();//刷新完成后必须调用
						}
						
					});
				}}).start();
		}else{
			new Thread(new Runnable(){
				@Override
				public void run() {
					for(int i=0;i<3;i++){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
					RHVListViewActivity.this.runOnUiThread(new Runnable(){//在ui线程上更新ui

						public void run() {
							rHVListViewLL.getRHVListView().doneMore();//加载更多完成后必须调用
						}
						
					});
				}}).start();;
		}
		return false;
	}

	/**
	 * Supplies long-click rows over the same dataList. state is only logged, and convertView is
	 * reused when the list offers one.
	 */
	private class ItemLongClickAdapter extends BaseAdapter{
		private Activity context;
		private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
		private List<HashMap<String, Object>> dataList;
		private String state = "";
		
		public ItemLongClickAdapter(Activity context,List<HashMap<String, Object>> dataList){
			this.context = context;
			this.dataList = dataList;
		}
		
		
		public String getState() {
			return state;
		}


		public void setState(String state) {
			this.state = state;
		}


		@Override
		public int getCount() {
			return dataList.size();
		}
		
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Log.e("gnnt", this.getState());
			if(convertView == null){
				// Inflated without a parent, so root layout parameters from the XML are not
				// applied.
				convertView = context.getLayoutInflater().inflate(R.layout.long_click_item, null);
			}
			TextView txtPlacement = (TextView)convertView.findViewById(R.id.txtPlacement);
			// Attached on every call, so the logged position is the row the view currently shows.
			txtPlacement.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					Log.e("gnnt", "onClick"+position);
				}
			});
			
			return convertView;
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}
	}
}
