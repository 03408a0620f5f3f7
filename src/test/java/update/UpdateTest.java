/*
 * Tests the update check CheckUpdate against the local Webserver stub, which answers chosen URLs
 * with chosen bodies. CheckUpdate goes on working after its constructor returns, so the tests wait
 * for dialogs and log lines rather than return values.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import norvedor.Dialoge;
import norvedor.MitProgramm;
import norvedor.Programm;
import norvedor.Webserver;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class UpdateTest extends MitProgramm {

    private static final String SERVER = "http://update.videoloader.example/";

    /**
     * Polls the program log until the text appears, failing once the time limit passes.
     */
    private static void warteAufLog(String text) throws InterruptedException {
        Programm.warte("Logeintrag " + text, () -> Programm.log().contains(text), 10);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsSetupDownloadedWhenChosen() throws Exception {
        File setup = new File(Programm.DOWNLOADS, "FT4u_Videoloader_Setup_2.10.exe");
        setup.delete();
        Webserver.antworte(SERVER + "version.txt", "version=2.10\n");
        Webserver.antworte(SERVER + "FT4u_Videoloader_Setup_2.10.exe", "setup 2.10");
        // Closing the offer without a choice downloads nothing.
        Dialoge.antworten.add(dialog -> dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING)));
        new CheckUpdate();
        Dialoge.warteAuf("Neue Version gefunden: Es wurde eine neue Version des FT4u Videoloader", 10);
        // The pause gives a download that must not happen time to show up before the file is
        // checked.
        Thread.sleep(2000);
        assertFalse(setup.exists());
        // "Download" does.
        new CheckUpdate();
        warteAufLog("Update 2.10 heruntergeladen nach " + Programm.DOWNLOADS + "/" + setup.getName());
        assertEquals("setup 2.10", Files.readString(setup.toPath()));
    }

    @Test
    public void theRunningVersionIsNotOffered() throws Exception {
        Webserver.antworte(SERVER + "version.txt", "version=2.1\n");
        new CheckUpdate();
        warteAufLog("Neueste Version: 2.1\n");
        // The pause gives an offer that must not appear time to show before the seen dialogs are
        // checked.
        Thread.sleep(1000);
        assertFalse(Dialoge.gesehen().contains("Neue Version gefunden"));
    }
}
