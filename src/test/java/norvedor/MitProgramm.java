package norvedor;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Test helper: the tests that run the program start it once (Programm.start) and begin each test
 * with no dialogs noted.
 */
public abstract class MitProgramm {

    @BeforeClass
    public static void start() throws Exception {
        Programm.start();
    }

    @Before
    public void dialogeLeeren() {
        Dialoge.gesehen.clear();
    }
}
