/*
 * Shows the installed app's version name and starts the update service, stopping it first when it
 * is already running, so each time this screen loads its data the service begins afresh. The
 * content area is revealed one second after the view is inflated, through a delayed post on the
 * fragment's handler.
 */
package com.brirenia.chinaselfstorage.fragment;

import ab.util.AbAppUtil;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brirenia.chinaselfstorage.R;
import com.brirenia.chinaselfstorage.service.UpdateService;

/**
 * 版本更新
 */
public class SettingVersionFragment extends BaseFragment {
    @ViewInject(R.id.id_version)
    private TextView id_version;

    private Intent updateIntent;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    @Override
    protected View initView(LayoutInflater inflater) {
        View v = inflater.inflate(R.layout.activity_version_update, null);
        ViewUtils.inject(this, v);

        // The reveal is posted rather than done at once, so the screen's content is marked shown
        // about 1000 ms after inflation, on the thread the handler was created on.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setContentShown(true);
            }
        }, 1000);
        return v;
    }


    @Override
    protected void initData() {
        setActionBarDefault("版本更新", new View.OnClickListener() {
            public void onClick(View view) {
                getActivity().finish();
            }
        }, null, null);
        id_version.setText(AbAppUtil.getPackageInfo(context).versionName);
        updateIntent = new Intent(context, UpdateService.class);
        // Restart the update service if it is already running
        if (AbAppUtil.isServiceRunning(context, "com.brirenia.chinaselfstorage.service.UpdateService")) {
            context.stopService(updateIntent);
        }
        // startService is reached either way, so the service is started when it was not running
        // and restarted when it was.
        context.startService(updateIntent);
    }

}
