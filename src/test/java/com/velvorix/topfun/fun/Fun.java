package com.velvorix.topfun.fun;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.velvorix.topfun.R;
import com.velvorix.topfun.Wait;
import com.velvorix.topfun.model.UserModel;
import com.velvorix.topfun.model.UserSession;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;
import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/** Steps the second set's tests share: an account in the stand-in's store, a login, a head photo. */
final class Fun {
    private static int next;

    private Fun() {
    }

    static Store store() {
        return Backend.get().store();
    }

    /** An account that can log in with password "pw"; its name is new to the store. */
    static Store.User account() {
        Store.User u = new Store.User();
        u.userId = "f" + System.nanoTime() + (++next);
        u.nickname = "乐友" + u.userId;
        u.password = "pw";
        u.pwd = "key" + u.userId;
        synchronized (store()) {
            store().users.put(u.userId, u);
        }
        return u;
    }

    /** A new account, logged in through the app's own model. */
    static Store.User loggedIn() {
        return loggedIn(account());
    }

    static Store.User loggedIn(Store.User u) {
        new UserModel(RuntimeEnvironment.getApplication()).login(true, u.nickname, "pw", "local", null, null);
        Wait.until(() -> UserSession.getLoginedUser() != null);
        return u;
    }

    /** In the open TakePhotoDialog: the gallery, a photo picked, then the crop screen's answer. Returns the photo. */
    static byte[] pickHead(Activity activity) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery_dialog_take_photo).performClick();
        ShadowActivity screen = shadowOf(activity);
        Intent gallery = screen.getNextStartedActivityForResult().intent;
        screen.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(File.createTempFile("photo", ".jpg"))));
        Intent crop = screen.getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra("output");
        byte[] photo = ("photo " + System.nanoTime()).getBytes();
        Files.write(new File(output.getPath()).toPath(), photo);
        screen.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", output));
        return photo;
    }
}
