package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import norvedor.Dialoge;
import norvedor.MitProgramm;
import norvedor.Programm;
import norvedor.Webserver;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class UpdateTest extends MitProgramm {

    private static final String SERVER = "http://update.videoloader.example/";

    private static void warteAufLog(String text) throws InterruptedException {
        Programm.warte("Logeintrag " + text, () -> Programm.log().contains(text), 10);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsSetupDownloaded() throws Exception {
        File setup = new File(Programm.DOWNLOADS, "FT4u_Videoloader_Setup_2.10.exe");
        setup.delete();
        Webserver.antworte(SERVER + "version.txt", "version=2.10\n");
        Webserver.antworte(SERVER + "FT4u_Videoloader_Setup_2.10.exe", "setup 2.10");
        new CheckUpdate();
        Dialoge.warteAuf("Neue Version gefunden: Es wurde eine neue Version des FT4u Videoloader", 10);
        warteAufLog("Update 2.10 heruntergeladen nach " + Programm.DOWNLOADS + "/" + setup.getName());
        assertEquals("setup 2.10", Files.readString(setup.toPath()));
    }

    @Test
    public void theRunningVersionIsNotOffered() throws Exception {
        Webserver.antworte(SERVER + "version.txt", "version=2.1\n");
        new CheckUpdate();
        warteAufLog("Neueste Version: 2.1\n");
        Thread.sleep(1000);
        assertFalse(Dialoge.gesehen().contains("Neue Version gefunden"));
    }
}
