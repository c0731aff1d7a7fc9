package gnnt.MEBS.espot.m6.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.MemoryData;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.gnntUtil.log.GnntLog;

public class AboutUsActivity extends BaseActivity {
	public final static String TAG = "AboutUsActivity";
	private TitleBar mTitleBar;
	private TextView mTvPhone;
	private TextView mTvMail;
	private TextView mTvWebsite;
	private TextView mTvCopyRight;
	private TableRow mTrMail;
	private View mLineMail;
	private TextView mTvAppProtocol;
	private Toast mErrToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		initView();
		initData();
	}

	private void initView() {
		this.mTitleBar = ((TitleBar) findViewById(R.id.titleBar));
		this.mTvPhone = ((TextView) findViewById(R.id.tv_phone));
		this.mTvMail = ((TextView) findViewById(R.id.tv_mail));
		this.mTrMail = ((TableRow) findViewById(R.id.tr_mail));
		this.mLineMail = findViewById(R.id.line_mail);
		this.mTvWebsite = ((TextView) findViewById(R.id.tv_website));
		this.mTvCopyRight = ((TextView) findViewById(R.id.tv_copyright));
		this.mTvAppProtocol = ((TextView) findViewById(R.id.tv_app_protocol));
		this.mErrToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		this.mTitleBar.setOnLeftButtonClickListener(this.onLeftButtonClickListener);
		this.mTvAppProtocol.setOnClickListener(this.onClickListener);
	}

	/**
	 * Only the protocol view is registered with this listener, so any other id falls through and
	 * does nothing.
	 */
	private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.tv_app_protocol) {
				Intent intent = new Intent(AboutUsActivity.this, MarketTermActivity.class);
				AboutUsActivity.this.startActivity(intent);
			}
		}
	};

	private void initData() {
		String phone = MemoryData.getInstance().getAppInfo().getPhone();
		String website = MemoryData.getInstance().getAppInfo().getWeb();
		String mail = getString(R.string.app_mail_str);
		String copyright = getString(R.string.app_copyright_str1) + "&\n" + getString(R.string.app_copyright_str2);
		// Phone and website replace the layout text only when non-empty, so a null or empty value
		// from the app info leaves the text the layout already has.
		if (!TextUtils.isEmpty(phone)) {
			this.mTvPhone.setText(phone);
		}
		if (!TextUtils.isEmpty(website)) {
			this.mTvWebsite.setText(website);
		}
		// The mail row and its divider line are made visible together, and only when the mail
		// resource has text.
		if (!TextUtils.isEmpty(mail)) {
			this.mTrMail.setVisibility(View.VISIBLE);
			this.mLineMail.setVisibility(View.VISIBLE);
			this.mTvMail.setText(mail);
		}
		if (!TextUtils.isEmpty(copyright)) {
			this.mTvCopyRight.setVisibility(View.VISIBLE);
			this.mTvCopyRight.setText(copyright);
		}
	}

	/**
	 * Reads the installed package's versionName. If the lookup throws NameNotFoundException, it
	 * logs the message and returns an empty string instead.
	 */
	private String getVersionName() {
		try {
			PackageManager manager = getPackageManager();
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			return info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			GnntLog.e(AboutUsActivity.class.getSimpleName(), e.getMessage());
		}
		return "";
	}

	private View.OnClickListener onLeftButtonClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			AboutUsActivity.this.finish();
		}
	};

	public boolean isNeedUserLogin() {
		return false;
	}

	protected void onReceiveRep(RepVO repVO) {
	}
}
