package io.realm;

import android.content.Context;

import com.dorvania.z13.module.Argument;
import com.priberex.videoeditorui.pojos.VEImportedMusic;
import com.priberex.videoeditorui.realm.MusicRealm;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's Realm stores on the stand-in: what a job saves is found again, also after a restart. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {
    private Context context;

    @Before
    public void init() {
        context = RuntimeEnvironment.getApplication();
        Realm.init(context);
    }

    private static Argument task(long id, String path) {
        Argument a = new Argument(path, 1, 0, 0);
        a.setTaskId(id);
        return a;
    }

    @Test
    public void uploadTasksSortedReplacedDeletedAndKept() {
        Argument.UploadTaskStore store = new Argument.UploadTaskStore();
        store.saveTask(task(5, "/b.mp4"));
        store.saveTask(task(2, "/a.mp4"));
        store.saveTask(task(5, "/c.mp4"));
        store.close();
        Realm.init(context); // a new process reads the files again
        store = new Argument.UploadTaskStore();
        List<Argument> all = store.getAllTasks();
        assertEquals(2, all.size());
        assertEquals(2, all.get(0).realmGet$taskId());
        assertEquals("/c.mp4", all.get(1).realmGet$filePath());
        store.deleteTask(task(2, null));
        assertEquals(1, store.getAllTasks().size());
        store.deleteAllTasks();
        assertNull(store.getAllTasks());
        store.close();
    }

    @Test
    public void importedFoldersAndChatUsers() {
        ImportMedia.MediaStore2 media = new ImportMedia.MediaStore2();
        media.add(new ImportMedia("/sdcard/Movies", 10L));
        media.add(new ImportMedia("/sdcard/DCIM", 20L));
        media.remove(new ImportMedia("/sdcard/Movies", 0L));
        assertEquals(1, media.findAll().size());
        assertEquals("/sdcard/DCIM", media.findAll().get(0).realmGet$path());
        media.close();

        ChatUserInfo.ChatUserInfoRepository users = new ChatUserInfo.ChatUserInfoRepository();
        users.save(new ChatUserInfo("icon1", "Ann", "u1"));
        users.save(new ChatUserInfo("icon2", "Ann B", "u1"));
        ChatUserInfo found = users.findByUserId("u1");
        assertEquals("Ann B", found.realmGet$name());
        assertNull(users.findByUserId("u2"));
        users.close();
    }

    @Test
    public void importedMusicLivesInItsOwnRealm() {
        Realm music = MusicRealm.openMusicRealm(context);
        final VEImportedMusic track = VEImportedMusic.fromPath("/sdcard/Music/song.aac");
        music.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(track);
            }
        });
        Realm.init(context);
        Realm again = MusicRealm.openMusicRealm(context);
        RealmResults<VEImportedMusic> all = again.where(VEImportedMusic.class).findAll();
        assertEquals(1, all.size());
        assertEquals("/sdcard/Music/song.aac", all.get(0).getPath());
        assertNotSame(track, all.get(0));
        assertTrue(Realm.getDefaultInstance().where(VEImportedMusic.class).findAll().isEmpty());
    }
}
