/*
 * Launches Karate through create to resume and fills a RoboMenu from its options menu. It then
 * prints the title, the current screen's text and each menu item's title.
 */
package com.telranix.Karate;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** The README's start command: launches Karate as Android would and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Karate karate = Robolectric.buildActivity(Karate.class).setup().get();
		RoboMenu menu = new RoboMenu(karate);
		// The return value is ignored: with no child screens the menu stays empty and the loop
		// prints nothing.
		karate.onCreateOptionsMenu(menu);
		System.out.println("Title bar: " + karate.getTitle());
		ViewGroup content = karate.findViewById(android.R.id.content);
		System.out.println("First screen: " + ((TextView) content.getChildAt(0)).getText());
		for (int i = 0; i < menu.size(); i++) {
			System.out.println("Menu item: " + menu.getItem(i).getTitle());
		}
	}
}
