/*
 * Edits each profile field of PersonInfoActivity, checks the server record, then reopens the
 * screen to see the values shown again. A second test checks refusals by the name editor and by
 * the phone dialog. Text fields go through EditTextActivity via edit, and industry and city go
 * through list screens. The avatar goes through a gallery pick and a system crop whose results are
 * fed back by hand, and the phone goes through check-code dialogs. user() looks up the old phone
 * first and then the new one, so waits keep finding the record across the phone switch; native
 * graphics mode lets the PNGs written by png decode into real bitmaps.
 */
package com.quavator.passenger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Profile with EditTextActivity and IndustryListActivity; real bitmaps, as the avatar is saved and read back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileInfoTest extends ProfileTestBase {
    private static final String PHONE = "13800000017";

    @Test
    public void eachChangeIsSavedOnTheServerAndShownAgain() throws Exception {
        login(PHONE);
        PersonInfoActivity person = start(PersonInfoActivity.class, intent(PersonInfoActivity.class));

        person.findViewById(R.id.gender_woman_rb).performClick();
        // The woman button saves gender 2, which is awaited on the server before the next edit.
        idleUntil(() -> user().get("gender").getAsInt() == 2);

        edit(person, R.id.name_lv, "小王");
        edit(person, R.id.company_lv, "远行科技");
        edit(person, R.id.job_lv, "工程师");
        edit(person, R.id.signature_lv, "一路顺风");
        edit(person, R.id.age_lv, "28");
        // Only the last text edit is awaited here; the earlier ones are checked on the saved
        // record at the end.
        idleUntil(() -> user().get("age").getAsInt() == 28);

        // industry: the second entry of the served dictionary
        IndustryListActivity industry = open(person, R.id.business_lv, IndustryListActivity.class);
        ListView industries = industry.findViewById(R.id.container);
        idleUntil(() -> industries.getAdapter().getCount() > 1);
        // Position 1 is the second served entry; it saves industry 2, whose name is checked as 金融
        // at the end.
        industries.performItemClick(null, 1, 1);
        handBack(person, industry);
        idleUntil(() -> user().get("industry").getAsInt() == 2);

        // city: the row of 上海市 in the letter list
        CitysActivity citys = open(person, R.id.city_lv, CitysActivity.class);
        ListView cityList = citys.findViewById(R.id.citys);
        idleUntil(() -> cityList.getAdapter().getCount() > 1);
        // Every row is scanned for 上海市 instead of assuming a position; if it is absent, shanghai
        // stays -1 and getView below fails.
        int shanghai = -1;
        for (int i = 0; i < cityList.getAdapter().getCount(); i++) {
            if ("上海市".equals(((com.quavator.fycommon.model.CityCodeModel) cityList.getAdapter().getItem(i)).getName())) shanghai = i;
        }
        cityList.performItemClick(cityList.getAdapter().getView(shanghai, null, cityList), shanghai, shanghai);
        handBack(person, citys);
        idleUntil(() -> "上海市".equals(user().get("city").getAsString()));

        // avatar from the gallery, cropped by the system crop, uploaded to the upload host, then saved
        click(person, R.id.photo_row);
        click(dialog().findViewById(R.id.tv_photo_album));
        // The album choice starts ACTION_PICK for a result; the test answers with the file URI of
        // a 640-pixel PNG.
        ShadowActivity.IntentForResult pick = shadowOf(person).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picked = png(new File(person.getCacheDir(), "gallery.png"), 640);
        shadowOf(person).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The picked image leads to a crop request on the same URI; the test writes a 300-pixel
        // file where EXTRA_OUTPUT points before answering.
        ShadowActivity.IntentForResult crop = shadowOf(person).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(picked), crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(out.getPath()), 300);
        shadowOf(person).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // The saved photo key must carry the registerUser/photo/ prefix, and the server log must
        // hold an "uploaded" line for that same key.
        idleUntil(() -> user().has("photo") && user().get("photo").getAsString().startsWith("registerUser/photo/"));
        assertTrue(server.log().stream().anyMatch(l -> l.startsWith("uploaded " + user().get("photo").getAsString())));
        idleUntil(() -> ((android.widget.ImageView) person.findViewById(R.id.photo_iv)).getDrawable() != null);

        // phone change through the check-code dialogs
        String newPhone = "13900000017";
        click(person, R.id.phone_lv);
        Dialog input = dialog();
        ((EditText) input.findViewById(R.id.mobile)).setText(newPhone);
        click(input.findViewById(R.id.doCheck));
        // The code exists on the server only once the request was sent; the test reads it there to
        // type it in.
        idleUntil(() -> server.checkCode(newPhone) != null);
        Dialog code = dialog();
        assertTrue(code instanceof CheckCodeDialog);
        ((EditText) code.findViewById(R.id.checkCode)).setText(server.checkCode(newPhone));
        idleUntil(() -> server.user(newPhone) != null && !code.isShowing());
        // The record moves to the new phone, so the old number no longer finds a user.
        assertEquals(null, server.user(PHONE));

        JsonObject saved = server.user(newPhone);
        assertEquals("小王", saved.get("name").getAsString());
        assertEquals("远行科技", saved.get("companyName").getAsString());
        assertEquals("工程师", saved.get("occupation").getAsString());
        assertEquals("一路顺风", saved.get("autograph").getAsString());
        assertEquals("金融", saved.get("industryStr").getAsString());

        // shown again by a new profile screen
        PersonInfoActivity again = start(PersonInfoActivity.class, intent(PersonInfoActivity.class));
        assertEquals("小王", text(again, R.id.name_tv));
        assertEquals(newPhone, text(again, R.id.phone_tv));
        assertEquals("28", text(again, R.id.age_tv));
        assertEquals("金融", text(again, R.id.business_tv));
        assertEquals("远行科技", text(again, R.id.company_tv));
        assertEquals("工程师", text(again, R.id.job_tv));
        assertEquals("上海市", text(again, R.id.city_tv));
        assertEquals("一路顺风", text(again, R.id.signature_tv));
        assertEquals(R.id.gender_woman_rb, ((android.widget.RadioGroup) again.findViewById(R.id.gender_group)).getCheckedRadioButtonId());
    }

    @Test
    public void editorRefusesEmptyAndTooLongNames() throws Exception {
        login(PHONE);
        PersonInfoActivity person = start(PersonInfoActivity.class, intent(PersonInfoActivity.class));
        EditTextActivity editor = open(person, R.id.name_lv, EditTextActivity.class);
        assertEquals("修改昵称", text(editor, R.id.center_title));
        // An empty field is refused with a toast, and nothing is handed back.
        click(editor, R.id.requireBtn);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) editor.findViewById(R.id.content_et)).setText("一二三四五六七");
        click(editor, R.id.requireBtn);
        assertEquals("昵称输入过长", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        // a phone number refused by the server keeps the old one
        click(person, R.id.phone_lv);
        Dialog input = dialog();
        ((EditText) input.findViewById(R.id.mobile)).setText("1380000");
        click(input.findViewById(R.id.doCheck));
        assertEquals("请输入正确的手机号码!", ShadowToast.getTextOfLatestToast());
        // After the refusal the dialog stays open and the server record keeps the old phone.
        assertTrue(input.isShowing());
        assertEquals(PHONE, user().get("mobilePhone").getAsString());
    }

    private JsonObject user() {
        // Falls back to the new phone used in the first test, so a wait begun before the change
        // still finds the record after it.
        return server.user(PHONE) != null ? server.user(PHONE) : server.user("13900000017");
    }

    private void edit(PersonInfoActivity person, int row, String value) {
        // Opens the editor from a row, sets the text, confirms, then hands the result back to the
        // profile screen, which saves it.
        EditTextActivity editor = open(person, row, EditTextActivity.class);
        ((EditText) editor.findViewById(R.id.content_et)).setText(value);
        click(editor, R.id.requireBtn);
        handBack(person, editor);
    }

    private static File png(File file, int size) throws Exception {
        // Draws a size by size RGB gradient in which red rises with x, green rises with y and blue
        // is fixed at 0x80; for example, at x=320 of 640 red is 320*255/640 = 127.
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) img.setRGB(x, y, (x * 255 / size) << 16 | (y * 255 / size) << 8 | 0x80);
        }
        // Parent directories are created first, so writing into a crop output path that does not
        // exist yet still works.
        file.getParentFile().mkdirs();
        ImageIO.write(img, "png", file);
        return file;
    }
}
