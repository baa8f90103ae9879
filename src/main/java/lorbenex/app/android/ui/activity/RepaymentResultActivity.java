/*
 * Shows the outcome of an early full repayment request and offers a way to reach customer service.
 * initView reads the "type" and "title" extras from the launching intent and binds the views. Type
 * "1" sets the under-review content, "2" sets the success content and "3" sets the failure
 * content, each as an icon, a headline and a detail string. The back icon finishes the activity.
 * The phone icon opens a dialog whose confirm action opens the dialer with the service number.
 */
package lorbenex.app.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lorbenex.app.android.R;
import lorbenex.app.android.base.BaseActivity;
import lorbenex.app.android.utils.MyDialog;

/**
 * 还款结果
 *
 */

public class RepaymentResultActivity extends BaseActivity{

    private TextView tvTop;
    private ImageView ivReturn,ivCallPhone;
    private String type;
    private ImageView ivIcon;
    private TextView tvMessage,tvDetail;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadViewLayout() {
        setContentView(R.layout.activity_repayment_result);
    }

    @Override
    public void Instancebefore() {

    }

    @Override
    public void initView() {

        // The extras are read before any view content is set, so the type is known when the branch
        // below picks the icon and texts.
        if (getIntent()!=null){
            type = getIntent().getStringExtra("type");
            title = getIntent().getStringExtra("title");
        }

        ivIcon = (ImageView) findViewById(R.id.ivIcon);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvDetail = (TextView) findViewById(R.id.tvDetail);

        tvTop = (TextView) findViewById(R.id.tvTop);
        ivReturn = (ImageView) findViewById(R.id.ivReturn);
        ivCallPhone = (ImageView) findViewById(R.id.ivCallPhone);
        tvTop.setText("借款详情");
        // The phone icon is made visible on this screen so the customer service dialog can be
        // reached from the header.
        ivCallPhone.setVisibility(View.VISIBLE);

        // The type is compared as a string. For any value other than "1", "2" or "3", the three
        // result views keep whatever the layout gave them.
        if (type.equals("1")){
            ivIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_examine));
            tvMessage.setText("已提交【提前全部还款】申请，审核中...");
            tvDetail.setText(R.string.repayment_wait);
        }else if (type.equals("2")){
            ivIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_repay_success));
            tvMessage.setText("您已经成功【提前全部还款】");
            tvDetail.setText(R.string.repayment_success);
        }else if (type.equals("3")){
            ivIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_fail));
            tvMessage.setText("【提前全部还款】审核失败");
            tvDetail.setText(R.string.repayment_fail);
        }else if (type.equals("4")){

        }

        ivReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ivCallPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                quitDialog();
            }
        });

    }

    @Override
    public void InstanceAfter() {

    }

    private void quitDialog() {
        TextView tView = new TextView(this);
        tView.setText("400-0000-000");
        tView.setTextColor(getResources().getColor(R.color.font_color_4d4d4d));
        tView.setTextSize(15);
        //自定义弹出框
        MyDialog dialog = new MyDialog(RepaymentResultActivity.this, "客服电话", "400-0000-000", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ACTION_DIAL only opens the dialer with the number filled in. It does not place
                // the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+"4000000000"));
                startActivity(intent);
                dismiss();
            }
        });
        dialog.show();
    }
}
