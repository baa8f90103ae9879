/*
 * Shows a message list whose rows come entirely from a MessageInfoAdapter built from the context
 * alone; this screen fetches nothing. InstanceAfter sends message 1 to a handler created on the
 * main thread, so the adapter is attached on a later pass of the main loop.
 */
package lorbenex.app.android.ui.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.ui.adapter.MessageInfoAdapter;
import lorbenex.app.android.utils.ScreenManager;
import lorbenex.app.android.utils.UilityListHeight;
import lorbenex.app.android.view.widget.ParentListView;

public class MessageInfoActivity extends BaseActivity {
    private ParentListView lv_parentlistview;
    private Context context;
    private TextView tv_more;
    private MessageInfoAdapter adapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter = new MessageInfoAdapter(context);
                    lv_parentlistview.setAdapter(adapter);
                    // Sets the list height from its children, so it has to run after setAdapter.
                    UilityListHeight.setListViewHeightBasedOnChildren(lv_parentlistview);
                    break;
            }
        }
    };

    @Override
    public void loadViewLayout() {
        ScreenManager.getScreenManager().pushActivity(this);
        setContentView(R.layout.activity_message);
        context = this;
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {
        lv_parentlistview = (ParentListView) findViewById(R.id.lv_parentlistview);
        tv_more = (TextView) findViewById(R.id.tv_more);
    }

    @Override
    public void InstanceAfter() {
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageInfoActivity");
        // Unlike the login screen, this screen reports both page tracking and session pause and
        // resume.
        MobclickAgent.onPause(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageInfoActivity");
        MobclickAgent.onResume(this);
    }
}
