/*
 * A LinearLayout that shows a table with a fixed first column and horizontally scrolling remaining
 * columns. init must run first: it builds the header from the ColItemInfo array, creates
 * DataAdapter over the caller's list, and sizes the list. Before init, getRHVListView returns null
 * and setRHListViewValue does nothing. DataAdapter builds each row once and caches it by position
 * until notifyDataSetChanged clears the cache, and it scrolls each returned row to the header's
 * offset. setRHListViewValue changes one cell, either redrawing a visible row in place or dropping
 * its cached view.
 */
package gnnt.MEBS.RHVListView;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.gnntview.R;

import java.util.HashMap;
import java.util.List;

public class RHVListViewLL extends LinearLayout{

	/**
	 * Widths are converted as dp × density + 0.5, then truncated, which rounds to the nearest
	 * pixel. For example, 120 dp at density 1.5 gives (int) 180.5 = 180 px.
	 */
	private float scale;
	private Context context;
	DataAdapter dataAdapter;
	private LayoutInflater mInflater;
	private RHVListView rHVListView;
	/**
	 * One Toast is kept and reused for every click on truncated first-column text.
	 */
	private Toast mToast;
	private ColItemInfo[] itemInfos;
	private int textViewColor;
	
	public RHVListViewLL(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		scale = getResources().getDisplayMetrics().density;
		textViewColor = getResources().getColor(R.color.textview_color);
		mInflater = LayoutInflater.from(context);
		// attachToRoot is true, so the layout's children become children of this view, where init
		// finds them with findViewById.
		mInflater.inflate(R.layout.r_hv_listview_ll, this,true);
		mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}
	
	/**
	 * 初始化数据
	 * @param itemInfos
	 * @param dataList
	 */
	public void init(ColItemInfo[] itemInfos,List<HashMap<String, Object>> dataList) {
		// Null arguments are rejected. An empty column array is allowed, but it leaves width 0, so
		// the list simply fills its parent.
		if(itemInfos == null)
			throw new IllegalArgumentException("colItemInfoList is null");
		if(dataList == null)
			throw new IllegalArgumentException("dataList is null");
		this.itemInfos = itemInfos;
		rHVListView = (RHVListView) this.findViewById(R.id.hvListView);
		int dataListViewWidth = 0;
		LinearLayout beginHead = (LinearLayout) findViewById(R.id.head);
		if(itemInfos.length>0){
			ColItemInfo stilColItemInfo = itemInfos[0];
			TextView stillCol = (TextView) findViewById(R.id.stillCol);
			stillCol.setText(stilColItemInfo.getDisplayName());
			stillCol.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getResources().getDimensionPixelSize(R.dimen.title_textFontSize));
			int stillColWidth = (int) (stilColItemInfo.getWidth() * scale + 0.5);
			LayoutParams beginHeadLayoutParams = new LinearLayout.LayoutParams(stillColWidth, LayoutParams.WRAP_CONTENT);
			stillCol.setGravity(Gravity.CENTER);
			stillCol.setLayoutParams(beginHeadLayoutParams);
			stillCol.setTextColor(textViewColor);
			dataListViewWidth+=stillColWidth;
			// Columns from index 1 onward go into the head container; column 0 stays in stillCol
			// outside it.
			for(int i=1;i<itemInfos.length;i++){
				ColItemInfo  colItemInfo  = itemInfos[i];
				TextView textView = new TextView(context);
				textView.setText(colItemInfo.getDisplayName());
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.getResources().getDimensionPixelSize(R.dimen.title_textFontSize)); 
				textView.setTextColor(textViewColor);
				textView.setSingleLine(true);
				int width =(int) (colItemInfo.getWidth() * scale + 0.5);
				AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
						(int) (colItemInfo.getWidth() * scale + 0.5), LayoutParams.WRAP_CONTENT);
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(layoutParams);
				beginHead.addView(textView);//向表头布局添加列
				dataListViewWidth+=width;
			}
		}
		dataAdapter = new DataAdapter(context, itemInfos,dataList);
		rHVListView.mListHead = beginHead;//设置表头
		rHVListView.setAdapter(dataAdapter);
		// The sum of all widths decides the list width. For example, 100 + 120 + 150 dp at density
		// 2 is 740 px; on a 1080 px screen that is smaller, so the list uses FILL_PARENT. A sum
		// wider than the screen is kept as a fixed width.
		if(dataListViewWidth< this.getResources().getDisplayMetrics().widthPixels){
			dataListViewWidth = LayoutParams.FILL_PARENT;
		}
		LayoutParams layoutParams = new LinearLayout.LayoutParams(dataListViewWidth, LayoutParams.FILL_PARENT);
		rHVListView.setLayoutParams(layoutParams);
	}

	public RHVListView getRHVListView(){
		return this.rHVListView;
	}
	
	private class DataAdapter extends BaseAdapter{
		
		private Context context;
		private List<HashMap<String, Object>> dataList;
		/**
		 * The cache is keyed by position and convertView is ignored. A row is rebuilt only after
		 * notifyDataSetChanged or setRHListViewValue removes its entry.
		 */
		private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
		private ColItemInfo[] itemInfos;
		
		public DataAdapter(Context context,ColItemInfo[] itemInfos,List<HashMap<String, Object>> dataList){
			this.context = context;
			this.itemInfos = itemInfos;
			this.dataList = dataList;
		}
		
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override 
		public View getView(int position, View convertView, ViewGroup parent) {
			//每行的视图按位置缓存在viewMap中
			View hrconvert = viewMap.get(position);
			if(hrconvert != null )
			{
				hrconvert = viewMap.get(position);
			}else{
				
				hrconvert = mInflater.inflate(R.layout.r_hv_listview_item, null);
				HashMap<String, Object> map = dataList.get(position);
				// With no columns the inflated row stays empty.
				if(itemInfos.length>0){
					final float scale = context.getResources().getDisplayMetrics().density;
					
					ColItemInfo stilColItemInfo = itemInfos[0];//固定不滚动的第一列
					TextView stillCol = (TextView) hrconvert.findViewById(R.id.stillCol);
					
					// The value is looked up by column name; a missing key passes null to
					// getFormatResult.
					String show = stilColItemInfo.getFormatResult(map.get(stilColItemInfo.getName()));
					
					
					stillCol.setText(show);//格式化列表显示的字符串
					stillCol.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							RHVListViewLL.this.getResources().getDimensionPixelSize(R.dimen.fontSize)); 
					int stillColWidth = (int) (stilColItemInfo.getWidth() * scale + 0.5);
					LayoutParams beginHeadLayoutParams = new LayoutParams(stillColWidth, LayoutParams.WRAP_CONTENT);
					stillCol.setGravity(stilColItemInfo.getGravity());
					// A colour of -1 means none was given, and the layout's default text colour is
					// used.
					if(stilColItemInfo.getColor() != -1){
						stillCol.setTextColor(stilColItemInfo.getColor());
					}else{
						stillCol.setTextColor(RHVListViewLL.this.textViewColor);
					}
					//文字长度过长
					final TextView finalStillCol = stillCol;
					stillCol.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The full text is shown only when the last line is ellipsized.
							// getLayout is null before the view has been laid out.
							Layout l = finalStillCol.getLayout();
							if (l != null) {
								int lines = l.getLineCount();
								if (lines > 0)
									if (l.getEllipsisCount(lines - 1) > 0) {
										if (mToast == null) {
											mToast = Toast.makeText(context,
													finalStillCol.getText().toString(),
													Toast.LENGTH_SHORT);
										} else {
											mToast.setDuration(Toast.LENGTH_SHORT);
											mToast.setText(finalStillCol.getText().toString());
										}
										mToast.setGravity(Gravity.CENTER, 0, 0);
										mToast.show();
									}
							}
						}
					});
					
					stillCol.setLayoutParams(beginHeadLayoutParams);
					LinearLayout beginHead = (LinearLayout) hrconvert.findViewById(R.id.head);
					for(int i=1;i<itemInfos.length;i++){
						ColItemInfo  colItemInfo  = itemInfos[i];
						TextView textView = new TextView(context);
						show = colItemInfo.getFormatResult(map.get(colItemInfo.getName()));
						textView.setText(show);//格式化
						textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
								RHVListViewLL.this.getResources().getDimensionPixelSize(R.dimen.fontSize)); 
						// When a callback is set it takes priority, and the column's own colour is
						// not applied.
						if(colItemInfo.getInvokeSetTextViewPro()!=null){
							colItemInfo.getInvokeSetTextViewPro().
							setTextViewProperty(position,map, map.get(colItemInfo.getName()), colItemInfo.getName(),textView);
						}else if(colItemInfo.getColor() != -1){
							textView.setTextColor(colItemInfo.getColor());
						}else{
							textView.setTextColor(RHVListViewLL.this.textViewColor);
						}
						
						textView.setSingleLine(true);
						int width = (int) (colItemInfo.getWidth() * scale + 0.5);
						AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
								width, LayoutParams.WRAP_CONTENT);
						textView.setGravity(colItemInfo.getGravity());
						textView.setLayoutParams(layoutParams);
						beginHead.addView(textView);//向行布局添加列
					}
				}
				viewMap.put(position, hrconvert);
			}
			
			View head = hrconvert.findViewById(R.id.head);
			// This runs for cached rows too, so a row built before a horizontal scroll catches up
			// when it is shown again.
			final int headScrollX =rHVListView.getHeadScrollX(); 
			if(head.getScrollX() != headScrollX){
				head.scrollTo(headScrollX, 0);//与表头保持相同的横向滚动位置
			}
			return hrconvert;
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public void notifyDataSetChanged(){
			// Clearing before calling super forces every row to be rebuilt from the current
			// dataList; otherwise cached rows would keep their old text.
			this.viewMap.clear();
			super.notifyDataSetChanged();
		}

		public HashMap<Integer, View> getViewMap() {
			return viewMap;
		}
		
	}
	public void setRHListViewValue(int position, String colName, Object colValue) {
		if(colName == null || colName.length() == 0)
			return ;
		if(dataAdapter == null || dataAdapter.getCount()==0)
			return ;
		// Rows in the visible range are updated in place; all others only get the new value
		// stored.
		if(position >= rHVListView.getFirstVisiblePosition() &&   position<rHVListView.getLastVisiblePosition()){
			if(position >= dataAdapter.getCount())
				return ;
			dataAdapter.getItem(position).put(colName, colValue);
			// The child index is the position minus the first visible position, plus one. For
			// example, first visible 3 and position 5 gives child 3.
			LinearLayout ll = (LinearLayout) rHVListView.getChildAt(position+1-rHVListView.getFirstVisiblePosition());
			LinearLayout head = (LinearLayout) ll.findViewById(R.id.head);
			for(int i=1;i<itemInfos.length;i++){
				ColItemInfo colItemInfo = itemInfos[i];
				// Only columns from index 1 are searched, so a name matching the first column
				// changes the map but redraws nothing on this path.
				if(colItemInfo.getName().equals(colName)){
					TextView textView = (TextView) head.getChildAt(i-1);//除固定列外，第i列是滚动部分的第i-1个子视图
					textView.setText(colItemInfo.getFormatResult(colValue));//格式化后再调用setTextViewProperty

					if(colItemInfo!=null&&colItemInfo.getInvokeSetTextViewPro()!=null){
						// The map argument is null here, unlike in getView, so callbacks must
						// accept a null map.
						colItemInfo.getInvokeSetTextViewPro().setTextViewProperty(position,null, colValue, colName,textView);
					}
					
				}
			}
		}else{
			// Out-of-range positions, including negative ones, are ignored.
			if(position < 0 || position >= dataAdapter.getCount())
				return ;
			// The value is stored in the row map and the cached view dropped, so the row is
			// rebuilt with it when next shown. The in-place path above also stores it in the map.
			dataAdapter.getItem(position).put(colName, colValue);
			dataAdapter.getViewMap().remove(position);
		}
	}
	public void setTextViewProperty(){}
}
