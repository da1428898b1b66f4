/*
 * Device stand-in, the phone in a person's hands: starts the game as a new install and plays a script of lines from
 * the file named by -Dscript (wait SECONDS, tap X Y, drag X1 Y1 X2 Y2, back, dump; screen pixels,
 * y down). Without a script it waits until the loading screen has given way and dumps once.
 * Run: mvn -q test -Dtest=PhoneRunner -Dscript=FILE
 */
package com.symenia.games.word.search.device;

import com.android.vending.billing.InAppBillingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhoneRunner {
    @Test
    public void run() throws Exception {
        String script = System.getProperty("script");
        List<String> lines = script == null || script.isEmpty() ? Collections.singletonList("dump") : Files.readAllLines(Paths.get(script));
        Phone phone = Phone.boot(new InAppBillingService(RuntimeEnvironment.getApplication()));
        for (String line : lines) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "wait": phone.play(Double.parseDouble(w[1])); break;
                case "tap": phone.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
                case "drag": phone.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
                case "back": phone.back(); break;
                case "dump": System.out.print(phone.dump()); break;
                default: if (!w[0].isEmpty() && !w[0].startsWith("#")) throw new IllegalArgumentException("unknown line: " + line);
            }
        }
    }
}
