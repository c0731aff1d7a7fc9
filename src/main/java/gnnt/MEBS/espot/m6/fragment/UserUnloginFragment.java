/*
 * Placeholder page shown while no user is logged in. It only wires two buttons in onCreateView:
 * the login text opens LoginActivity and the title bar's right button opens SettingActivity, the
 * same screen the logged-in page opens. It keeps no state and ignores responses.
 */
package gnnt.MEBS.espot.m6.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gnnt.MEBS.HttpTrade.VO.RepVO;
import gnnt.MEBS.Widget.TitleBar;
import gnnt.MEBS.espot.m6.R;
import gnnt.MEBS.espot.m6.activity.LoginActivity;
import gnnt.MEBS.espot.m6.activity.SettingActivity;

public class UserUnloginFragment extends BaseFragment{

    public static final String TAG = "UserUnloginFragment";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up only inside this method and are not kept as fields.
        View view = inflater.inflate(R.layout.fragment_user_unlogin,container,false);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        TextView tvLogin = (TextView) view.findViewById(R.id.tv_login);
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent loginIntent = new Intent(mContext, LoginActivity.class);
                startActivity(loginIntent);
            }
        });
        titleBar.setOnRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SettingActivity.class);
                startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Empty because this page sends no requests of its own.
     */
    @Override
    protected void onReceiveRep(RepVO repVO) {

    }
}
