/*
 * Runs a search on one video portal and fills the shared downloads table with the results.
 * startSearch sets a wait cursor, empties the table, logs the request and creates one searcher
 * object per result page for the chosen portal. Each searcher gets the search word, the Suchthema
 * field and a page number. Finally the table model's filter runs over every row from last to
 * first. The table model and frame come from the FT4uApplication singleton, so this class holds no
 * results of its own.
 */
package norvedor;

import com.MyVideo.MyVideo_Searcher;
import com.Youtube.Youtube_Searcher;
import com.dailymotion.Dailymotion_Searcher;
import com.googlevideo.Google_Searcher;
import com.myspace_video.MySpace_Video_Searcher;

import java.awt.Cursor;

public class Searchmanager {

   private String curDir = System.getenv("APPDATA")+"/FT4u";
   private Object portal;
   private String Suchthema;
   private String wahr3;
   private String offline;
   
   /**
    * suchAnzahl is a page count given as a string; each branch requests page 1 and then pages 2 up
    * to that count, so "4" gives pages 1, 2, 3 and 4. Any string other than "2" to "6", such as
    * "0" or "7", still fetches page 1 only. The portal parameter hides the field of the same name
    * and must match a label exactly, for example "Google Video".
    */
   public void startSearch(String suchAnzahl,String portal,String suchwort){
      DownloadsTableModel model = FT4uApplication.getInstance().getTableModel();
      FT4uFrame frame = FT4uApplication.getInstance().getFreetunesFrame();

      frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

      // Clearing comes before any searcher runs, so the filter loop at the end sees only rows from
      // this call.
      delTable();

      new Logmanager().logfileWrite("Starting search at "+portal+" for "+suchwort);
      
      // Each count check in this branch is a separate if, but a given string matches at most one
      // of them. Every count from "1" to "6" here also sets the wahr3 field to "ja", while the
      // frame's wahr3 is set to "1" for any count.
      if (portal.equals("Youtube")) {

         frame.wahr3 = "1";

         new Youtube_Searcher(suchwort, Suchthema, 1);

         if (suchAnzahl.equals("1")) {
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("2")) {
            new Youtube_Searcher(suchwort, Suchthema, 2);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("3")) {
            new Youtube_Searcher(suchwort, Suchthema, 2);
            new Youtube_Searcher(suchwort, Suchthema, 3);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("4")) {
            new Youtube_Searcher(suchwort, Suchthema, 2);
            new Youtube_Searcher(suchwort, Suchthema, 3);
            new Youtube_Searcher(suchwort, Suchthema, 4);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("5")) {
            new Youtube_Searcher(suchwort, Suchthema, 2);
            new Youtube_Searcher(suchwort, Suchthema, 3);
            new Youtube_Searcher(suchwort, Suchthema, 4);
            new Youtube_Searcher(suchwort, Suchthema, 5);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("6")) {
            new Youtube_Searcher(suchwort, Suchthema, 2);
            new Youtube_Searcher(suchwort, Suchthema, 3);
            new Youtube_Searcher(suchwort, Suchthema, 4);
            new Youtube_Searcher(suchwort, Suchthema, 5);
            new Youtube_Searcher(suchwort, Suchthema, 6);
            wahr3 = "ja";
         }
      }

      if (portal.equals("MyVideo")) {

         frame.wahr3 = "1";

         // Page 1 is fetched before the count is checked, so even an unknown count still produces
         // first-page results.
         new MyVideo_Searcher(suchwort, Suchthema, 1);
         if (suchAnzahl.equals("1")) {
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("2")) {
            new MyVideo_Searcher(suchwort, Suchthema, 2);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("3")) {
            new MyVideo_Searcher(suchwort, Suchthema, 2);
            new MyVideo_Searcher(suchwort, Suchthema, 3);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("4")) {
            new MyVideo_Searcher(suchwort, Suchthema, 2);
            new MyVideo_Searcher(suchwort, Suchthema, 3);
            new MyVideo_Searcher(suchwort, Suchthema, 4);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("5")) {
            new MyVideo_Searcher(suchwort, Suchthema, 2);
            new MyVideo_Searcher(suchwort, Suchthema, 3);
            new MyVideo_Searcher(suchwort, Suchthema, 4);
            new MyVideo_Searcher(suchwort, Suchthema, 5);
         }
         if (suchAnzahl.equals("6")) {
            new MyVideo_Searcher(suchwort, Suchthema, 2);
            new MyVideo_Searcher(suchwort, Suchthema, 3);
            new MyVideo_Searcher(suchwort, Suchthema, 4);
            new MyVideo_Searcher(suchwort, Suchthema, 5);
            new MyVideo_Searcher(suchwort, Suchthema, 6);
         }
      }

      // The branches from here on are chained to the first MyVideo branch, so that the second
      // MyVideo branch below does not fetch every page again.
      else if (portal.equals("Google Video")) {

         frame.wahr3 = "1";

         // This branch has no check for "1", so a single-page search leaves the wahr3 field as it
         // was.
         new Google_Searcher(suchwort, Suchthema, 1);
         if (suchAnzahl.equals("2")) {
            new Google_Searcher(suchwort, Suchthema, 2);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("3")) {
            new Google_Searcher(suchwort, Suchthema, 2);
            new Google_Searcher(suchwort, Suchthema, 3);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("4")) {
            new Google_Searcher(suchwort, Suchthema, 2);
            new Google_Searcher(suchwort, Suchthema, 3);
            new Google_Searcher(suchwort, Suchthema, 4);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("5")) {
            new Google_Searcher(suchwort, Suchthema, 2);
            new Google_Searcher(suchwort, Suchthema, 3);
            new Google_Searcher(suchwort, Suchthema, 4);
            new Google_Searcher(suchwort, Suchthema, 5);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("6")) {
            new Google_Searcher(suchwort, Suchthema, 2);
            new Google_Searcher(suchwort, Suchthema, 3);
            new Google_Searcher(suchwort, Suchthema, 4);
            new Google_Searcher(suchwort, Suchthema, 5);
            new Google_Searcher(suchwort, Suchthema, 6);
            wahr3 = "ja";
         }

      }


      else if (portal.equals("MySpace Video")) {

         frame.wahr3 = "1";

         // As in the Google Video branch, page 1 alone leaves the wahr3 field unchanged, and pages
         // 2 to 6 are each fetched by their own searcher.
         new MySpace_Video_Searcher(suchwort, Suchthema, 1);
         if (suchAnzahl.equals("2")) {
            new MySpace_Video_Searcher(suchwort, Suchthema, 2);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("3")) {
            new MySpace_Video_Searcher(suchwort, Suchthema, 2);
            new MySpace_Video_Searcher(suchwort, Suchthema, 3);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("4")) {
            new MySpace_Video_Searcher(suchwort, Suchthema, 2);
            new MySpace_Video_Searcher(suchwort, Suchthema, 3);
            new MySpace_Video_Searcher(suchwort, Suchthema, 4);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("5")) {
            new MySpace_Video_Searcher(suchwort, Suchthema, 2);
            new MySpace_Video_Searcher(suchwort, Suchthema, 3);
            new MySpace_Video_Searcher(suchwort, Suchthema, 4);
            new MySpace_Video_Searcher(suchwort, Suchthema, 5);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("6")) {
            new MySpace_Video_Searcher(suchwort, Suchthema, 2);
            new MySpace_Video_Searcher(suchwort, Suchthema, 3);
            new MySpace_Video_Searcher(suchwort, Suchthema, 4);
            new MySpace_Video_Searcher(suchwort, Suchthema, 5);
            new MySpace_Video_Searcher(suchwort, Suchthema, 6);
            wahr3 = "ja";
         }

      }

      else if (portal.equals("MyVideo")) {

         frame.wahr3 = "1";

         new MyVideo_Searcher(suchwort, Suchthema, 1);
         if (suchAnzahl.equals("2")) {
            new MyVideo_Searcher(suchwort, Suchthema, 2);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("3")) {
            new MyVideo_Searcher(suchwort, Suchthema, 2);
            new MyVideo_Searcher(suchwort, Suchthema, 3);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("4")) {
            new MyVideo_Searcher(suchwort, Suchthema, 2);
            new MyVideo_Searcher(suchwort, Suchthema, 3);
            new MyVideo_Searcher(suchwort, Suchthema, 4);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("5")) {
            new MyVideo_Searcher(suchwort, Suchthema, 2);
            new MyVideo_Searcher(suchwort, Suchthema, 3);
            new MyVideo_Searcher(suchwort, Suchthema, 4);
            new MyVideo_Searcher(suchwort, Suchthema, 5);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("6")) {
            new MyVideo_Searcher(suchwort, Suchthema, 2);
            new MyVideo_Searcher(suchwort, Suchthema, 3);
            new MyVideo_Searcher(suchwort, Suchthema, 4);
            new MyVideo_Searcher(suchwort, Suchthema, 5);
            new MyVideo_Searcher(suchwort, Suchthema, 6);
            wahr3 = "ja";
         }

      }

      // Dailymotion is tested by a separate if after the chain, so it is checked whatever the
      // chain did. Because the tested portal names differ, at most one branch does work for a
      // given call.
      if (portal.equals("Dailymotion")) {

         frame.wahr3 = "1";

         new Dailymotion_Searcher(suchwort, Suchthema, 1);
         if (suchAnzahl.equals("2")) {
            new Dailymotion_Searcher(suchwort, Suchthema, 2);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("3")) {
            new Dailymotion_Searcher(suchwort, Suchthema, 2);
            new Dailymotion_Searcher(suchwort, Suchthema, 3);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("4")) {
            new Dailymotion_Searcher(suchwort, Suchthema, 2);
            new Dailymotion_Searcher(suchwort, Suchthema, 3);
            new Dailymotion_Searcher(suchwort, Suchthema, 4);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("5")) {
            new Dailymotion_Searcher(suchwort, Suchthema, 2);
            new Dailymotion_Searcher(suchwort, Suchthema, 3);
            new Dailymotion_Searcher(suchwort, Suchthema, 4);
            new Dailymotion_Searcher(suchwort, Suchthema, 5);
            wahr3 = "ja";
         }
         if (suchAnzahl.equals("6")) {
            new Dailymotion_Searcher(suchwort, Suchthema, 2);
            new Dailymotion_Searcher(suchwort, Suchthema, 3);
            new Dailymotion_Searcher(suchwort, Suchthema, 4);
            new Dailymotion_Searcher(suchwort, Suchthema, 5);
            new Dailymotion_Searcher(suchwort, Suchthema, 6);
            wahr3 = "ja";
         }
      }
      // The count is read once, after every searcher constructor has returned.
      int row2 = model.getRowCount();
      /*
       * Die Suchergebnisse werden von der letzten Zeile an rückwärts gefiltert.
       */
      for (int i= (row2-1); i>=0; i--) {
         // Counting down means that if Filter removes row i, rows 0 to i-1 keep their indices and
         // are all still visited. With 3 rows the calls are Filter(2), Filter(1), Filter(0).
         model.Filter(i);
      }
      
      // offline is set only after the searches and the filter pass have finished.
      offline="nein";
   }

/*
 * Für die neue Durchführung einer Suche wird die vorherige Tabelle entfernt.
 */
   private void delTable(){
      DownloadsTableModel model = FT4uApplication.getInstance().getTableModel();
      int row = model.getRowCount();
      // The order is downward as in the filter loop, so clearing row i never shifts the smaller
      // indices still to be cleared. An empty table makes the loop run zero times.
      for (int i= (row-1); i>=0; i--) {
         model.clearDownload(i);
      }
   }

}
