/*
 * Tests the profile tab and the profile screens with real drawing, so views can be sampled for
 * colour. The helpers read a fragment's text, sample the colour at a view's centre, compare
 * colours with a tolerance, and find the first ListView in a view tree, which is used for the
 * gender dialog. The tests cover showing the user and avatar, and editing the alias, gender and
 * birthday and seeing them again after reopening. They also cover refusing edits before the
 * profile loads, picking, cropping and uploading an avatar and a background, a crop whose save
 * fails, and reading a directory as a file.
 */
package com.dorvizo.login;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.common.utils.FileUtility;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvizo.AppTest;
import com.dorvizo.R;
import com.dorvizo.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import mm.core.CropViewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap and Canvas draw real pixels, which centre and the colour
 * checks rely on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTest {

    /** Logs in and opens the profile tab once it shows the user. */
    private static Fragment profileTab(MainActivity main) throws Exception {
        final Fragment profile = tab(main, R.id.radio_button3);
        // The tab counts as loaded once the account name is non-empty.
        settle(() -> text(profile, R.id.account_name).length() > 0);
        return profile;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** The colour at the centre of a view as drawn on screen. */
    private static int centre(View view) {
        Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        // Masking drops the alpha, so only 0xRRGGBB is compared. For example, an opaque #4A90D9
        // reads as 0x4A90D9.
        return shot.getPixel(view.getWidth() / 2, view.getHeight() / 2) & 0xffffff;
    }

    /** Same colour but for the small shifts of decoding and scaling. */
    private static boolean near(int rgb, int expected) {
        // Checks blue, green, then red by shifting 0, 8 and 16 bits. Any channel more than 8 away
        // fails, so 0x4C8ED9 is near 0x4A90D9 but 0x5A90D9 is not.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((rgb >> shift & 0xff) - (expected >> shift & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    private static ListView listIn(View view) {
        // Searches depth-first and returns the first ListView met, or null when the tree has none.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void profileTabShowsAliasPhoneAndTheAvatarFromTheServer() throws Exception {
        final Fragment profile = profileTab(login(PHONE, PASSWORD));
        assertEquals("张先生", text(profile, R.id.account_name));
        assertEquals(PHONE, text(profile, R.id.phone_num_view));
        // img-avatar-1 of the seed is solid #4A90D9
        settle(() -> near(centre(profile.getView().findViewById(R.id.avater)), 0x4A90D9));
    }

    @Test
    public void aliasGenderAndBirthdayAreSavedAndShownAgain() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        Fragment profile = profileTab(main);
        // The tap must be handled, which performClick reports by returning true.
        assertTrue(profile.getView().findViewById(R.id.rl_my_profile).performClick());
        Intent opened = nextStarted();
        final Activity my = open(opened);
        settle(() -> "张先生".equals(text(my, R.id.tv_user_name)));

        idle(1000); // guarded taps ignore one within 500 ms of another
        click(my, R.id.rl_user_name);
        Intent edit = nextStarted();
        final Activity modify = open(edit);
        type(modify, R.id.et_info, "老张");
        // Another wait of guard length before the save menu is tapped.
        idle(1000);
        clickMenu(modify);
        settle(() -> modify.isFinishing());
        returnResult(my, edit, modify);
        assertEquals("老张", text(my, R.id.tv_user_name));

        click(my, R.id.rl_sex);
        ListView genders = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Row 1 of the gender dialog is the one that must set 女.
        genders.performItemClick(genders.getChildAt(1), 1, 1);
        settle(() -> "女".equals(text(my, R.id.tv_sex)));

        click(my, R.id.rl_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so (2001, 2, 5) shows as 2001-03-05.
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(() -> "2001-03-05".equals(text(my, R.id.tv_birthday)));
        // Leaving with back hands the screen's result to the main screen, whose tab then shows the
        // new alias.
        my.onBackPressed();
        returnResult(main, opened, my);
        assertEquals("老张", text(profile, R.id.account_name));

        // A freshly opened screen must show all three saved values.
        final Activity again = open(MyProfileActivity.class);
        settle(() -> "2001-03-05".equals(text(again, R.id.tv_birthday)));
        assertEquals("老张", text(again, R.id.tv_user_name));
        assertEquals("女", text(again, R.id.tv_sex));
    }

    @Test
    public void nothingOpensForEditingWhileTheProfileHasNotLoaded() throws Exception {
        server.stop(); // no profile was ever loaded, so none is cached either
        Activity my = open(MyProfileActivity.class);
        settle();
        // The dialog that is latest after opening must still be latest afterwards. The sex and
        // birthday taps open no dialog, and the name tap starts no screen.
        Dialog shown = ShadowDialog.getLatestDialog();
        click(my, R.id.rl_user_name);
        assertNull(nextStarted());
        click(my, R.id.rl_sex);
        click(my, R.id.rl_birthday);
        assertSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aCroppedAvatarAndBackgroundAreUploadedSavedAndLoadedBack() throws Exception {
        MainActivity main = login(PHONE, PASSWORD);
        final Fragment profile = profileTab(main);
        // Each view gets an image of its own colour, so the test can tell which image ends up
        // where.
        int[] views = {R.id.avater, R.id.backGroud};
        int[] colours = {0xCC2222, 0x22AA44};
        for (int i = 0; i < views.length; i++) {
            final View view = profile.getView().findViewById(views[i]);
            final int colour = colours[i];
            File picked = new File(app().getCacheDir(), "picked" + i + ".png");
            Bitmap image = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
            // Splits the 0xRRGGBB value into channels. For example, 0x22AA44 gives 0x22, 0xAA and
            // 0x44.
            image.eraseColor(Color.rgb(colour >> 16, (colour >> 8) & 0xff, colour & 0xff));
            try (FileOutputStream out = new FileOutputStream(picked)) {
                image.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            assertTrue(view.performClick());
            Intent pick = nextStarted();
            assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
            // The selector's result goes to the main screen, the host of the fragment that started
            // it, with the file path in select_result.
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                    "select_result", new ArrayList<>(Collections.singletonList(picked.getPath()))));

            Intent cropping = nextStarted();
            final CropViewActivity crop = (CropViewActivity) open(cropping);
            settle(() -> ((ImageView) crop.findViewById(R.id.crop_view)).getDrawable() != null);
            clickMenu(crop);
            settle(() -> crop.isFinishing());
            // The crop screen's result names the image id that the modify request must then carry.
            String imageId = shadowOf(crop).getResultIntent().getStringExtra("ImageId");
            returnResult(main, cropping, crop);

            // Waits until the latest modify request has that id in quotes, then until the view is
            // drawn in the picked colour.
            settle(() -> server.lastBody("ModifyUserInfo") != null
                    && server.lastBody("ModifyUserInfo").contains("\"" + imageId + "\""));
            settle(() -> near(centre(view), colour));
        }
        // The last request carries both ids, the avatar's under imageId and the background's under
        // backGround.
        assertTrue(server.lastBody("ModifyUserInfo").contains("\"imageId\":\"img-up-1\""));
        assertTrue(server.lastBody("ModifyUserInfo").contains("\"backGround\":\"img-up-2\""));
    }

    @Test
    public void theCropIsSavedAfterTheTapReturnsAndAFailedSaveIsToldAndEndsTheScreen() throws Exception {
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(new File(app().getCacheDir(), "cropped.jpg").mkdir()); // the JPEG cannot be written there
        final CropViewActivity crop = open(CropViewActivity.class,
                new Intent(app(), CropViewActivity.class).putExtra(CropViewActivity.PHOTO_FROM, picked.getPath()));
        settle(() -> ((ImageView) crop.findViewById(R.id.crop_view)).getDrawable() != null);
        clickMenu(crop);
        assertFalse(crop.isFinishing()); // the tap returns before the save has ended
        settle(crop::isFinishing);
        assertEquals("保存失败", toast());
        // A failed save ends the screen with RESULT_CANCELED, not with a result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void aFileThatCannotBeReadGivesNoBytesToUpload() {
        // The cache directory exists but cannot be read as a file, so the call gives null rather
        // than bytes.
        assertNull(FileUtility.fileToBytes(app().getCacheDir()));
    }
}
