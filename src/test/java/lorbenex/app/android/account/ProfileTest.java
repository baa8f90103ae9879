/*
 * Covers the profile screen of a signed-in user: what it shows from the server's seed user,
 * signing out, uploading a head image, and binding an e-mail and a delivery address through the
 * screens it opens. Screens the profile starts are not run by the launch itself; each test takes
 * the started Intent, builds that activity from it, and hands the result back with receiveResult
 * so the profile reloads. Seed data is edited in the server's tables before a screen opens, and
 * outcomes are read back from those tables, the stored preferences and the views.
 */
package lorbenex.app.android.account;

import static lorbenex.app.android.TestServer.settle;
import static lorbenex.app.android.account.Account.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import lorbenex.app.android.R;
import lorbenex.app.android.TestServer;
import lorbenex.app.android.ui.activity.AddLocationActivity;
import lorbenex.app.android.ui.activity.EmailboxActivity;
import lorbenex.app.android.ui.activity.PersonalMessageActivity;
import stubserver.StubServer;

/** The profile, its head image, e-mail and address. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestServer.fresh();
        signIn();
    }

    private PersonalMessageActivity profile() {
        PersonalMessageActivity screen = Robolectric.setupActivity(PersonalMessageActivity.class);
        // The phone field fills only when the profile answer arrives, so non-empty text marks the
        // data as loaded.
        TestServer.await(() -> !text(screen, R.id.tv_phone).isEmpty());
        return screen;
    }

    @Test
    public void profileShowsTheUsersData() {
        // Added before the screen opens, so the first load already carries the e-mail.
        seedUser(server).addProperty("email", "zs@163.com");
        PersonalMessageActivity screen = profile();
        assertEquals("个人信息", text(screen, R.id.tv_top));
        assertEquals("138****8000", text(screen, R.id.tv_phone));
        assertEquals("yx13800138000", text(screen, R.id.tv_Name));
        // The real name keeps only its last character: 张三 appears as *三.
        assertEquals("*三", text(screen, R.id.tv_name));
        View name = screen.findViewById(R.id.tv_name);
        // Layout check: the name's left edge lies at or beyond the right edge of its row's first
        // child, so the two do not overlap.
        assertTrue(name.getLeft() >= ((ViewGroup) name.getParent()).getChildAt(0).getRight());
        assertEquals("zs@163.com", text(screen, R.id.tv_email));
        // No address is seeded, so the field stays empty.
        assertEquals("", text(screen, R.id.tv_address));

        // 退出登录 asks first, then signs out.
        screen.findViewById(R.id.rl_exit).performClick();
        // The exit row only opens a confirm dialog; signing out happens on its button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnExits).performClick();
        // "3" is the is_login value after signing out, against the "1" a password sign-in stores.
        assertEquals("3", pref("is_login"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void lostSessionShowsNothing() {
        put("access_token", "stale");
        PersonalMessageActivity screen = Robolectric.setupActivity(PersonalMessageActivity.class);
        settle(700);
        assertEquals("", text(screen, R.id.tv_phone));
    }

    @Test
    public void headImageIsUploadedAndShown() throws Exception {
        PersonalMessageActivity screen = profile();
        // Granted before the album button is pressed, so the picker can be started.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(R.id.rlimage).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.btnAlbum).performClick();
        idle();
        // The gallery itself is not run; only the Intent it would start is checked.
        assertTrue(shadowOf(screen).getNextStartedActivity() != null);
        // The gallery hands its pick back through the listener the screen registered.
        File picked = File.createTempFile("head", ".png");
        // A real 7 by 5 PNG is written so the upload has image bytes and the shown bitmap can be
        // told apart by its width.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", picked);
        LocalMedia media = new LocalMedia();
        media.setPath(picked.getPath());
        // The static listener is called directly with a single picked file.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        awaitToast("头像上传成功");
        assertTrue(seedUser(server).get("head_image").getAsString().endsWith("head_10001_1.jpg"));
        // ifpic reads "0" once a picture has been uploaded.
        assertEquals("0", pref("ifpic"));
        // the profile shows the uploaded picture (7 x 5), not its placeholder
        ImageView head = screen.findViewById(R.id.headImageView);
        TestServer.await(() -> head.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 7);
    }

    @Test
    public void emailIsBoundFromTheProfile() {
        PersonalMessageActivity screen = profile();
        click(screen, R.id.rl_e_mailbox);
        // getNextStartedActivity takes the Intent off the queue; the same Intent is reused below
        // to build the e-mail screen and to deliver its result.
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(EmailboxActivity.class.getName(), open.getComponent().getClassName());
        // "0" because no e-mail is seeded, which opens the screen in add mode.
        assertEquals("0", open.getStringExtra("auth_email"));

        EmailboxActivity mail = Robolectric.buildActivity(EmailboxActivity.class, open).setup().get();
        assertEquals("添加邮箱", text(mail, R.id.include_tvTop));
        EditText email = mail.findViewById(R.id.et_email);
        email.setText("zhangsan");
        mail.findViewById(R.id.but_qq).performClick();
        assertEquals("zhangsan@qq.com", email.getText().toString());
        click(mail, R.id.but_submit);
        awaitToast("已发送验证邮件");
        // Result code 20, the value handed back to the profile below.
        assertEquals(20, shadowOf(mail).getResultCode());
        assertEquals("zhangsan@qq.com", seedUser(server).get("email").getAsString());

        // Back on the profile, the result reloads it.
        shadowOf(screen).receiveResult(open, 20, null);
        TestServer.await(() -> "zhangsan@qq.com".equals(text(screen, R.id.tv_email)));
    }

    @Test
    public void changingTheEmailShowsTheBoundOneAndRefusesATakenOne() {
        seedUser(server).addProperty("email", "zs@163.com");
        JsonObject other = new JsonObject();
        other.addProperty("bao_user_id", "20002");
        other.addProperty("email", "taken@126.com");
        server.table("users").add(other);
        // auth_email "1" opens change mode, which loads the current address into the field.
        Intent intent = new Intent(app(), EmailboxActivity.class).putExtra("auth_email", "1");
        EmailboxActivity mail = Robolectric.buildActivity(EmailboxActivity.class, intent).setup().get();
        assertEquals("修改邮箱", text(mail, R.id.include_tvTop));
        EditText email = mail.findViewById(R.id.et_email);
        // Waits until the bound address is filled in before overwriting it.
        TestServer.await(() -> "zs@163.com".equals(email.getText().toString()));
        email.setText("taken@126.com");
        click(mail, R.id.but_submit);
        awaitToast("该邮箱已被绑定");
        assertTrue(!mail.isFinishing());
    }

    @Test
    public void addressIsAddedFromTheProfile() {
        PersonalMessageActivity screen = profile();
        click(screen, R.id.rl_location);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddLocationActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("0", open.getStringExtra("auth_address"));

        AddLocationActivity address = Robolectric.buildActivity(AddLocationActivity.class, open).setup().get();
        assertEquals("添加收货地址", text(address, R.id.tv_top));
        // 1380013 has only seven digits; the format toast is read at once, with no wait.
        fillAddress(address, "张三", "1380013");
        click(address, R.id.but_save);
        assertEquals("手机号码输入格式错误!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        fillAddress(address, "张三", MOBILE);
        click(address, R.id.but_save);
        awaitToast("收货地址保存成功");
        assertEquals(Activity.RESULT_OK, shadowOf(address).getResultCode());
        shadowOf(screen).receiveResult(open, Activity.RESULT_OK, null);
        // The profile joins province, city and street: 广东省, 深圳市 and 科技园1号 give 广东省深圳市科技园1号.
        TestServer.await(() -> "广东省深圳市科技园1号".equals(text(screen, R.id.tv_address)));

        // Editing loads the stored address into the fields.
        Intent edit = new Intent(app(), AddLocationActivity.class).putExtra("auth_address", "1");
        AddLocationActivity again = Robolectric.buildActivity(AddLocationActivity.class, edit).setup().get();
        // The street field filling marks the stored address as loaded; the title and phone are
        // checked after it.
        TestServer.await(() -> "科技园1号".equals(text(again, R.id.et_address)));
        assertEquals("修改收货地址", text(again, R.id.tv_top));
        assertEquals(MOBILE, text(again, R.id.et_tel));
    }

    /**
     * Only name and phone vary between calls; province, city and street are always the same,
     * matching the address the profile later shows.
     */
    private static void fillAddress(AddLocationActivity screen, String name, String tel) {
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_tel)).setText(tel);
        ((EditText) screen.findViewById(R.id.et_province)).setText("广东省");
        ((EditText) screen.findViewById(R.id.et_city)).setText("深圳市");
        ((EditText) screen.findViewById(R.id.et_address)).setText("科技园1号");
    }
}
