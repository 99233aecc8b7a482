/*
 * Runs the album sets against Backend after pointing the API hosts at it and checking the device,
 * and reads each asynchronous result through Page. Each test checks the first album's name and the
 * size or count of a page, so page sizes and ordering are compared with the lists Backend serves.
 */
package com.velreren.albumprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.velreren.albumprovider.base.IAlbumCallback;
import com.velreren.albumprovider.base.IAlbumSet;
import com.velreren.albumprovider.base.IPlayHistoryAlbumSet;
import com.velreren.albumprovider.logic.set.AlbumHotSet;
import com.velreren.albumprovider.logic.set.AlbumNewestSet;
import com.velreren.albumprovider.logic.source.AlbumFavoritesSource;
import com.velreren.albumprovider.logic.source.AlbumPlayHistorySource;
import com.velreren.albumprovider.logic.source.search.AlbumSearchSourceByChinese;
import com.velreren.albumprovider.model.QAlbum;
import com.velreren.albumprovider.model.QLayoutKind;
import com.velreren.albumprovider.model.Tag;
import com.velreren.testing.Backend;
import com.velreren.tvapi.tv2.TvApi;
import com.velreren.tvapi.tv2.model.Album;
import com.velreren.tvapi.tv2.result.ApiResultDeviceCheck;
import com.velreren.video.api.ApiException;
import com.velreren.video.api.Callback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.URLEncoder;
import java.util.List;

/** The hot, newest, search, play-history and favourites sets page through the stand-in's lists. */
@RunWith(RobolectricTestRunner.class)
public class AlbumListsTest {

    /**
     * One class covers both callback kinds, so the same object can go to the album sets and to the
     * device check; the device-check methods do nothing.
     */
    static final class Page implements IAlbumCallback, Callback<ApiResultDeviceCheck> {
        /**
         * Volatile because the callbacks may run on a thread other than the test's, which polls
         * these fields in await.
         */
        volatile List albums;
        volatile ApiException error;

        public void onSuccess(int page, List albums) {
            this.albums = albums;
        }

        public void onFailure(int page, ApiException error) {
            this.error = error;
        }

        public void onSuccess(ApiResultDeviceCheck result) {
        }

        public void onException(ApiException error) {
        }

        Page await() throws Exception {
            // Up to 200 rounds of 20 ms, about 4 seconds. Idling the main looper each round runs
            // callbacks posted to it, which Robolectric would otherwise hold back.
            for (int i = 0; i < 200 && albums == null && error == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }
            assertTrue(albums != null || error != null);
            return this;
        }

        String name(int i) {
            Object album = albums.get(i);
            // A set may hand back QAlbum wrappers or plain Album objects; both give the same name
            // field.
            return album instanceof QAlbum ? ((QAlbum) album).album.name : ((Album) album).name;
        }
    }

    @Before
    public void deviceChecked() {
        Backend.pointHostsHere();
        TvApi.registerDevice("register-1", "key-1", "client-1");
        // Run synchronously, so the device check is done before any test calls a set.
        TvApi.deviceCheck.fetchSync(new Page());
    }

    @Test
    public void hotNewestAndPersonSetsComeFromTheLists() throws Exception {
        Tag tag = new Tag("hot", "hot", "-105", QLayoutKind.PORTRAIT);
        Page hot = new Page();
        new AlbumHotSet("1", "movie", tag).loadDataAsync(1, 10, hot);
        assertEquals("Mountain Road", hot.await().name(0));
        assertEquals(2, hot.albums.size());

        IAlbumSet newest = new AlbumNewestSet("2", "series", new Tag("new", "new", "-105", QLayoutKind.PORTRAIT));
        Page second = new Page();
        // Page 2 of size 2 over three albums holds only the third, so River Town 3 comes first and
        // the count is still the full 3.
        newest.loadDataAsync(2, 2, second);
        assertEquals("River Town 3", second.await().name(0));
        assertEquals(3, newest.getAlbumCount());

        AlbumSearchSourceByChinese search = new AlbumSearchSourceByChinese("River");
        IAlbumSet person = search.getPeopleSet("Shen Mu", new Tag("1,2", "all", "-105", QLayoutKind.PORTRAIT));
        Page found = new Page();
        person.loadDataAsync(1, 10, found);
        assertEquals(4, found.await().albums.size());
        assertEquals(3, person.getTagList().size()); // all channels, then channels 1 and 2
        Page next = new Page();
        // Page 2 of size 2 over the four found albums returns the last two.
        person.loadDataAsync(2, 2, next);
        assertEquals(2, next.await().albums.size());
        assertEquals(3, person.getTagList().size()); // a later page leaves the tags as they were
        Page named = new Page();
        search.getSearchAlbumSet(search.getDefaultTag()).loadDataAsync(1, 10, named);
        assertEquals(3, named.await().albums.size());
    }

    @Test
    public void playHistoryOfAUserAndOfADeviceAndItsFavourites() throws Exception {
        // A sub-account login gives the auth cookie that ties the next two uploads to a user; the
        // third upload is keyed by the device name only.
        String cookie = JSON.parseObject(Backend.request("/passport/user/sub_login.action?account=guest01"))
                .getJSONObject("data").getString("authcookie");
        Backend.request("/l.rcd/apis/rc/upload.action?authcookie=" + cookie + "&tvId=202001&time=10");
        Backend.request("/l.rcd/apis/rc/upload.action?authcookie=" + cookie + "&tvId=303002&time=20");
        Backend.request("/l.rcd/apis/rc/upload.action?ckey=device-7&tvId=202002&time=30");

        IPlayHistoryAlbumSet history = new AlbumPlayHistorySource().getAlbumSet(true, "");
        Page first = new Page();
        history.loadDataNewAsync(cookie, 1, 1, "device-7", 0, first);
        assertEquals("River Town 2", first.await().name(0));
        // The count is 2, the cookie's two uploads; the device's upload is not added to the user's
        // list.
        assertEquals(2, history.getAlbumCount());
        Page beyond = new Page();
        // Page 4 of size 1 lies past the two records, so the callback gets an error instead of
        // albums.
        history.loadDataNewAsync(cookie, 4, 1, "device-7", 0, beyond);
        assertEquals("Data out of range.", beyond.await().error.getMessage());

        Page device = new Page();
        history.loadNoLoginDataNewAsync("device-7", 1, "device-7", 10, device);
        assertEquals("Night Harbour", device.await().name(0));
        // getAlbumCount follows the latest load, now the device's single record.
        assertEquals(1, history.getAlbumCount());

        // The qyid is URL-encoded because it goes into a query string. Favouriting 202001 is why
        // Mountain Road is the one favourite.
        Backend.request("/subscription/apis/collect/add.action?qyid=" + URLEncoder.encode(TvApi.getInstance().getQyid(), "UTF-8")
                + "&qpId=202001&tvId=202001&type=1&sign=x");
        IAlbumSet favourites = new AlbumFavoritesSource().getAlbumSet(true, "");
        Page liked = new Page();
        favourites.loadDataAsync(1, 10, liked);
        assertEquals("Mountain Road", liked.await().name(0));
        assertEquals(1, favourites.getAlbumCount());
    }
}
