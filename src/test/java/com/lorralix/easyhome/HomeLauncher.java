package com.lorralix.easyhome;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lorralix.rafeedsmart.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: HomeActivity as the phone launches it, against the gateway stand-in. Prints what the
 * screen shows once the scan has ended and saves it as target/home.png. Run by the README's start
 * command, not by the plain test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLauncher extends GatewayCase {
	@Test
	public void start() throws Exception {
		pause(500);
		View screen = home.getWindow().getDecorView();
		System.out.println("screen texts: " + texts(screen));
		System.out.println("progress overlay up: "
				+ (home.findViewById(R.id.tabhost_progress).getVisibility() == View.VISIBLE));
		System.out.println("\"no device\" dialog up: " + (dialog() != null));
		System.out.println("gateway connections: " + gateway.connections());
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream("target/home.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: target/home.png");
	}
}
