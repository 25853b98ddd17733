/*
 * Exercises LoginActivity from the user's side. It covers the privacy dialog that ticks the
 * disabled checkbox, form checks that refuse before any request, a sign-in that opens home and is
 * remembered on the next start, and the server's message on a wrong password. The last test drives
 * AsyncImageLoader against SERVER and against a raw socket that breaks off mid-download.
 */
package com.dalrolio.account;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.CheckBox;

import com.dalrolio.R;
import com.dalrolio.activity.HomePageActivity;
import com.dalrolio.activity.LoginActivity;
import com.dalrolio.model.AsyncImageLoader;
import com.dalrolio.model.UserManager;
import com.dalrolio.utils.Utils;
import com.dalrolio.utils.WebUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AccountTestBase {

	@Test
	public void signInOpensHomeAndTheNextStartFillsInTheUserName() {
		final LoginActivity login = start(LoginActivity.class);
		assertEquals("", text(login, R.id.user_name));
		click(login, R.id.privacy_policy);
		clickInDialog(R.id.tongyi);
		assertTrue(((CheckBox) login.findViewById(R.id.checkbox)).isChecked());

		type(login, R.id.user_name, "zhangsan");
		type(login, R.id.user_psd, "123456");
		click(login, R.id.user_login);
		// Sign-in completes asynchronously, so the started activity is polled before next() takes
		// it.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(login).peekNextStartedActivity() != null;
			}
		});
		HomePageActivity home = next(login, HomePageActivity.class);
		assertTrue(login.isBackEnable());
		// The session id the app holds must map on SERVER to user U001, the account behind
		// zhangsan.
		String session = UserManager.getInstance().getLoginUser().getSessionId();
		synchronized (SERVER) {
			assertEquals("U001", SERVER.sessions.get(session).get("user_id").getAsString());
		}
		assertEquals("张三", UserManager.getInstance().getLoginUser().getUsername());
		home.finish();

		LoginActivity again = start(LoginActivity.class);
		assertEquals("zhangsan", text(again, R.id.user_name));
		assertTrue(again.findViewById(R.id.user_psd).hasFocus());
	}

	@Test
	public void incompleteFormsSendNothingAndAWrongPasswordShowsTheServersMessage() {
		final LoginActivity login = start(LoginActivity.class);
		CheckBox box = (CheckBox) login.findViewById(R.id.checkbox);
		// The box is disabled, so a click cannot tick it. Agreeing in the privacy dialog ticks it,
		// and tuichu clears it again.
		assertFalse(box.isEnabled());
		type(login, R.id.user_name, "zhangsan");
		type(login, R.id.user_psd, "123456");
		clickRefused(login, R.id.user_login, "请阅读并同意隐私政策");

		click(login, R.id.privacy_policy);
		clickInDialog(R.id.tongyi);
		click(login, R.id.privacy_policy);
		clickInDialog(R.id.tuichu);
		assertFalse(box.isChecked());
		clickRefused(login, R.id.user_login, "请阅读并同意隐私政策");

		click(login, R.id.privacy_policy);
		clickInDialog(R.id.tongyi);
		// Each field check is tried with the other field filled, so the toast names the one that
		// is missing.
		type(login, R.id.user_name, "");
		clickRefused(login, R.id.user_login, string(login, R.string.user_name_none));
		type(login, R.id.user_name, "zhangsan");
		type(login, R.id.user_psd, "");
		clickRefused(login, R.id.user_login, string(login, R.string.user_psd_none));

		type(login, R.id.user_psd, "654321");
		click(login, R.id.user_login);
		// Polls isBackEnable until the refused request is over, then expects SERVER's message as
		// the toast and no new screen.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isBackEnable();
			}
		});
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** What the login screen's image loader reports for url: the cached file, or "no image". */
	private static Object loadImage(String url) {
		// The listener's callbacks fill this list: the Drawable callback records "no image" and
		// the Uri callback records the file the Uri points to. Both ignore the index, passed as
		// -1. The poll returns the first result.
		final List<Object> got = new ArrayList<Object>();
		new AsyncImageLoader().loadImage(url, new AsyncImageLoader.OnImageLoadListener() {
			public void onImageLoad(Drawable drawable, int index) {
				got.add("no image");
			}

			public void onImageLoad(Uri uri, int index) {
				got.add(new File(uri.getPath()));
			}
		}, -1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !got.isEmpty();
			}
		});
		return got.get(0);
	}

	@Test
	public void theImageLoaderSavesADownloadAndKeepsNothingOfABrokenOne() throws Exception {
		// plain bytes: the JVM, unlike Android, hands image types back as an image producer
		SERVER.putFile("avatar", new byte[300], "application/octet-stream");
		// 300 zero bytes come back as a cached file of the same length.
		assertEquals(300, ((File) loadImage("http://localhost:" + SERVER.port() + "/files/avatar")).length());

		// a server that stops after 100 of 1024 bytes
		final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread() {
			public void run() {
				try (Socket s = server.accept()) {
					// The socket was bound to any free loopback port with a backlog of 1. The
					// chunk header 400 is hex for 1024 bytes, but only 100 NUL characters follow
					// before try-with-resources closes the socket, so the body ends early.
					s.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
							+ "Transfer-Encoding: chunked\r\n\r\n400\r\n" + new String(new char[100])).getBytes());
				} catch (Exception e) {
					throw new AssertionError(e);
				}
			}
		}.start();
		String url = "http://127.0.0.1:" + server.getLocalPort() + "/files/head.png";
		assertEquals("no image", loadImage(url));
		// The cache name is the md5 of the URL plus .png; no partial file may remain under it.
		assertFalse(new File(WebUtils.dir.CACHE, Utils.md5(url) + ".png").exists());
		server.close();
	}
}
