package gnnt.MEBS.QuotationF.zhyh.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * Base of the quotation screens; they host support fragments.
 */
public class BaseActivity extends FragmentActivity {

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }
}
