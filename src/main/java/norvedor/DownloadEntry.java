/*
 * Downloads one media item on its own thread into a working file under the APPDATA "FT4u" folder,
 * then converts it with ffmpeg using a download profile, and reports every status change to its
 * Observable observers. startDownload stores the quick-download string and table row and starts
 * run. run reads Setting.ini, sets JVM-wide proxy properties, resolves the download URL into
 * parameterT, and streams the bytes in chunks. Its finally block calls checkDownload, which builds
 * the ffmpeg arguments in convertor and, when status is Creating, runs and polls the process in
 * doWaitFor. The worker thread writes status, downloaded, size and donwnloadDelta, and the getters
 * read them from other threads.
 */
package norvedor;

import com.MyVideo.MyVideo_Link;
import com.Youtube.Youtube_Link;
import com.dailymotion.Dailymotion_Link;
import com.googlevideo.GoogleVideo_Link;
import com.myspace_video.MySpace_Video_Link;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DownloadEntry extends Observable implements Runnable
{

   /**
    * Upper bound, in bytes, of each read from the connection.
    */
   private static final int MAX_BUFFER_SIZE = 1024;
   /**
    * Indexed by the status codes below (0..7), so index 5 (Ready) shows an empty label.
    */
   public static final String STATUSES[] = { 
			"Downloading", "Paused", "Download erfolgreich", "abgebrochen",
		      "Fehler", "", "konvertiere Datei",
		      "Eintrag wird abgespielt" };
   public static final int Downloading = 0;
   public static final int Paused = 1;
   public static final int Successful = 2;
   public static final int Abort = 3;
   public static final int Error = 4;
   public static final int Ready = 5;
   public static final int Creating = 6;
   public static final int Playing = 7;
   /**
    * Bytes received during the last measured span of more than one second; getSpeed turns it into
    * KiB.
    */
   private long donwnloadDelta = 0;
   private URL url;
   /**
    * Total length in bytes, -1 while unknown; run copies Content-Length into it only when it is
    * still -1.
    */
   private int size;
   private int downloaded;
   private int status;
   private int speed;
   private String time;
   private String songName;
   private String songBlack;
   private String songID;
   private String quelle;
   private String ImageURL;
   private String Rating;
   private String parameterT;
   private String dlpath;
   private String views;
   private String proxyPasswort;
   private String proxyUsername;
   private String proxyHost;
   private String proxyPort;
   private String proxyStatus;
   public String Dir;
   public String downloadprofil;
   public String ausFormat;
   private String konvert;
   private String[] konvertArgs;
   /**
    * "nein" by default; when it contains "http", run reads it as a download URL joined by the
    * marker "FT4uNet" to a target directory.
    */
   private String quickDownload = "nein";
   private String curDir = System.getenv("APPDATA") + "/FT4u";
   private String systemDrive = System.getenv("SystemDrive")
			+ "/FT4u-Downloads/";
   public String hqVideoDa = "MP4";
   /**
    * Returned by getDir; it starts at the system-drive folder and becomes Dir only after a
    * successful conversion.
    */
   private String setDownloadDir = systemDrive;
   private int selRow;
   private Thread thread;

   
   public DownloadEntry()
   {
	 size = -1;
      downloaded = 0;
      status = Ready;
   }

   public String getUrl()
   {
      return url.toString();
   }

   public String getTime()
   {
      return time;
   }

   public String getFileName()
   {
      // URL.getFile keeps the query, so "/a/b/c.flv?x=1" yields "c.flv?x=1".
      return (url.getFile().substring(url.getFile().lastIndexOf('/') + 1));
   }

   public int getSize()
   {
      // Two integer divisions give whole mebibytes, truncated: 5,500,000 bytes gives 5, and the
      // unknown size -1 gives 0.
      return (size / 1024 / 1024);
   }

   public String getDir()
   {
      return (setDownloadDir);
   }

   public int getDownloaded()
   {
      return (downloaded);
   }

   public float getProgress()
   {
      // Percentage as a float, for example 512 of 2048 bytes gives 25.0; it is negative while size
      // is still -1.
      return ((float) downloaded / size) * 100;
   }

   public float getSpeed()
   {
      // Bytes of the last measured span divided by 1024, for example 204800 gives 200.0.
      return ((float) donwnloadDelta / 1024);
   }

   public int getStatus()
   {
      return (status);
   }

   public void cancel()
   {
      // Status is set before the interrupt so that run's loop, which checks status before each
      // read, stops after the current chunk.
      status = Abort;
      stateChanged();
      if (thread != null) {
         thread.interrupt();
      }
   }

   private void error()
   {
      status = Error;
      stateChanged();
   }

   private void ready()
   {
      status = Ready;
      stateChanged();
   }

   private void creat()
   {
      status = Creating;
      stateChanged();
   }

   public void play()
   {
      status = Playing;
      stateChanged();
   }
   
   public void stop()
   {
	  // The status follows progress only, without touching the thread: equal counts give
	  // Successful, some bytes give Downloading, none give Ready; size -1 with 0 bytes gives
	  // Ready.
	  if(size == downloaded)
	  {
	     status = Successful;
	     stateChanged();
	  }else if( downloaded > 0)
	  {
		     status = Downloading;
		     stateChanged();
	  }else
	  {
	     status = Ready;
	     stateChanged();  
	  }
   }

   /**
    * Missing keys fall back to same-named system properties through the Properties defaults; on an
    * IOException the fields keep their earlier values and the error is logged.
    */
   public void readProperties(){
	   try {
			Properties props = new Properties(System.getProperties());
						
			FileInputStream stream = new FileInputStream(curDir +"/bin/Setting.ini");
			props.load(stream);
			stream.close();
			
			Dir = props.getProperty("Downloadverzeichnis");		
			downloadprofil = props.getProperty("downloadprofil");
			proxyPort = props.getProperty("proxyport");
			proxyHost = props.getProperty("proxyip");
			proxyUsername = props.getProperty("proxyuser");
			proxyPasswort = props.getProperty("proxypw");
			proxyStatus = props.getProperty("proxytyp");
			props.clear();
		} catch (IOException ex) {
			Logger.getLogger(DownloadEntry.class.getName()).log(Level.SEVERE, null, ex);
		}
   }
  
    public void proxyConnection(){
   	 System.out.println(quickDownload);
   	if(quickDownload.equals("ja")){
   		
   	}	
   		
   		// These settings are process-wide, so they affect every later connection in the JVM;
   		// System.setProperty throws NullPointerException on a null value, so the chosen mode needs
   		// all proxy keys in Setting.ini.
   		if("http".equals(proxyStatus)){
		    System.setProperty("http.proxySet", "true");
		    System.setProperty("proxyHost", proxyHost);
		    System.setProperty("proxyPort", proxyPort);
		    System.setProperty("http.proxyUser", proxyUsername);
		    System.setProperty("http.proxyPassword", proxyPasswort);
		    System.out.println(proxyHost);
		    System.out.println(proxyUsername);
   		}
		
		if("socks".equals(proxyStatus)){
			System.setProperty("http.socksproxySet","true");
			System.setProperty("socksProxyHost", proxyHost);
			System.setProperty("socksProxyPort",proxyPort);
			System.setProperty("http.socksproxyUser", proxyUsername);
			System.setProperty("http.socksproxyPassword", proxyPasswort);
		}	
    }
   public void run()
   {
	  status = Downloading;
      stateChanged();
      downloaded = 0;
      // Settings are reloaded on every run so that proxyConnection and the quick-download branch
      // see the current Dir, profile and proxy.
      readProperties();
      proxyConnection();   
      if (quickDownload.contains("http"))
		{
      Dir = quickDownload.substring(quickDownload.indexOf("FT4uNet"),quickDownload.length()).replace("FT4uNet","")+"/";
      // In quick mode the profile name comes from the views field.
      downloadprofil = getViews();
      parameterT = (quickDownload.substring(0,quickDownload.indexOf("FT4uNet")));
		}else
		{
	    // The checks are independent; only the creator matching quelle runs, with songID and the
	    // table row, and parameterT must hold the download URL by the time the transfer starts.
	    if(quelle.equals("Youtube"))
		{ 
	    new Youtube_Link().ytDLcreator(songID,selRow);
		}
	    if(quelle.equals("Dailymotion"))
		{
		new Dailymotion_Link().dmDLcreator(songID,selRow);
		}
	    if(quelle.equals("MyVideo"))
		{ 
		new MyVideo_Link().ytDLcreator(songID, url, selRow);
		}
	    if(quelle.equals("GoogleVideo"))
		{ 
		new GoogleVideo_Link().gVLcreator(songID,selRow);
		}
	    if(quelle.equals("MySpace Video"))
		{ 
		new MySpace_Video_Link().myspaceVcreator(songID,selRow);
		}
		}
      stateChanged();
      RandomAccessFile file = null;
      InputStream stream = null;
      try
      {
         // From here on, any exception is only printed by the catch below, and the finally block
         // decides the end status.
         URL Download = new URL(parameterT);
         System.out.println(parameterT);
         HttpURLConnection connection = (HttpURLConnection) Download.openConnection();
         connection.connect();
         // A non-2xx reply sets Error but does not return: the working file is still opened, the
         // loop is skipped because status is no longer Downloading, and checkDownload marks Error
         // again.
         if (connection.getResponseCode() / 100 != 2)
         {
            error();
         }
         int contentLength = connection.getContentLength();
         // getContentLength returns -1 when the server sends no length, which takes the same Error
         // path.
         if (contentLength < 1)
         {
            error();
            new Logmanager().logfileWrite("Download failed from "+parameterT);
         }
         // A size set earlier through setSize takes precedence over the server's length.
         if (size == -1)
         {
            size = contentLength;
            stateChanged();
         }
         System.out.println(hqVideoDa);
		 // Example: songName "My Song?" with hqVideoDa "HQ-MP4" opens
		 // ".../bin/convert/My_Song.mp4"; doWaitFor rebuilds the same name to delete it.
		 file = new RandomAccessFile(curDir +"/bin/convert/" + songName.replace(" ","_").replace("?","")+"."+ hqVideoDa.replace("HQ-","").toLowerCase(), "rw");
 		new Logmanager().logfileWrite("Downloading File from "+parameterT);
         // downloaded was reset to 0 above, so writing starts at the file's beginning.
         file.seek(downloaded);
         stream = connection.getInputStream();
         long oldTimeStand = System.currentTimeMillis();
         long numberOffBytesOld = 0;
   
         while (status == Downloading)
         {
        	 long currentTimeStand = System.currentTimeMillis();
       
	 	        long timeDelta = currentTimeStand - oldTimeStand;
	 		
	 		//messe zeitspanne, seitdem das letzte mal gemessen wurde
	 		if (timeDelta > 1000){
	 	                // The delta covers the whole elapsed span, which is a little over one
	 	                // second, for example 150000 bytes over 1.2 s stores 150000.
	 	                donwnloadDelta = downloaded - numberOffBytesOld;
	 	        	numberOffBytesOld = downloaded;
	 	        	oldTimeStand = currentTimeStand;
	 		}
            byte buffer[];
            // The buffer never exceeds the remaining length: with size 2500 and 2048 bytes already
            // downloaded it holds 452 bytes.
            if (size - downloaded > MAX_BUFFER_SIZE)
            {
               buffer = new byte[MAX_BUFFER_SIZE];
            }
            else
            {
               buffer = new byte[size - downloaded];
            }
            int read = stream.read(buffer);
            if (read == -1)
            {
               break;
            }
            file.write(buffer, 0, read);
            downloaded += read;
            stateChanged();
         }
         // Only a transfer that ended while still Downloading moves to Creating; Abort and Error
         // keep their codes for checkDownload.
         if (status == Downloading)
         {
	    status = Creating;
	    stateChanged();
		donwnloadDelta = 0;
         }
      }
      catch (Exception e)
      {
         System.out.println(e.getMessage());
      }
      finally
      {
         // checkDownload runs after close so that ffmpeg reads the complete file; any exception
         // from it, including one from starting the process, sets Error.
         if (file != null)
         {
            try
            {
               file.close();
               checkDownload();
            }
            catch (Exception e)
            {
               error();
            }
         }
         // The input stream is closed only after conversion has finished, because checkDownload
         // blocks until then.
         if (stream != null)
         {
            try
            {
               stream.close();
            }
            catch (Exception e)
            {
            }
         }
      }
   }

   private void stateChanged()
   {
      // Observable's notifyObservers does nothing unless the changed flag is set, and it clears
      // the flag after notifying.
      setChanged();
      notifyObservers();
   }
  
   public void setUrl(URL url) {
	      this.url = url;
   }

   public void setSize(int size) {
	      this.size = size;
   }

   public void setTime(String time) {
	      this.time = time;
	   }
   
   public String getSongName() {
		return songName;
	      
		   }

	public void setSongName(String songName) {
	  	      
		// Removes characters that would break a file path, for example "AC/DC: Live" becomes "ACDC
		// Live".
		this.songName = songName.replace("&amp;","").replace("&quot;", "").replace("/", "").replace("\\", "").replace(":", "");
		   }
	
	public void setSongBlack(String songBlack) {
	     
		// Drops every space, tab and newline.
		this.songBlack = songBlack.replace(" ","").replace("\t", "").replace("\n","");
		   }
	
	public String getsongBlack() {
		return songBlack;
		      
			   }
	
	public String getSongID() {
	    return songID;
		      
			   }

	public void setSongID(String songID) {
	    
		this.songID = songID;
		   }
	
	public void setQuelle(String quelle){
	      this.quelle = quelle;
	   }
	public String getQuelle() {
		return quelle;
			      
				   }
	
	public void setViews(String views) {
	     
		this.views = views;
		   }
	public String getViews() {
		return views;
			      
				   }
	 public void setImageURL(String IMGurl) {
	      this.ImageURL = IMGurl;
	   }
	  public String getImageURL() {
	    return ImageURL;
			      
	   }
	  public String getDlPath() {
	      return dlpath;
			      
		   }
		public void setDlPath(String dlpath2) {
		 this.dlpath = dlpath2;
		   }  
		public String getParameter() {
		      return parameterT;
				      
		   }
		public void setParameter(String parameterT) {
		     this.parameterT = parameterT;
		   }	
		public String getRating() {
		      return Rating;
				      
		   }
		public void setRating(String Rating) {
		     this.Rating = Rating;
		   }		  	   	
	  
      /**
       * selRow and quickDownload are set before the thread starts because run reads them; each
       * call creates a new thread and replaces the thread that cancel interrupts.
       */
      public void startDownload(String quickDL, int row){
    	  selRow = row; 
    	  quickDownload = quickDL;  
    	  System.out.println(quickDownload);
          thread = new Thread(this);
   	   thread.start();}
	  
      /**
       * Reads Profiles/<downloadprofil>.prof and maps each setting to an ffmpeg option, or to
       * nothing for "-" or "auto"; konvertArgs is what doWaitFor runs, while konvert is only
       * printed. An IOException leaves konvertArgs at its previous value.
       */
      private void convertor(){
    	  System.out.println(hqVideoDa+"HIER WICHTIG"+downloadprofil);
    	    try {
    			Properties props = new Properties(System.getProperties());
    					
    			FileInputStream stream = new FileInputStream(curDir +"/Profiles/"+downloadprofil+".prof");
    			props.load(stream);
    			stream.close();
    			
    			String vsize = props.getProperty("videoSize");
    			String audiocodec = props.getProperty("Audiocodec");
    			String audiokanal = props.getProperty("Audiokanal");
    			String audiobitrate = props.getProperty("Audiobitrate");
    			String vbitrate = props.getProperty("Videobitrate");
    			String videocodec = props.getProperty("Videocodec");
    			String format = props.getProperty("Format");
    			ausFormat = format;
    			String audiofrequenz = props.getProperty("Audiofrequenz");
    			String videoaspect = props.getProperty("Videoaspect");
    			props.clear();
    			
    			// Example: "1000k" becomes " -b 1000k"; both "-" and "auto" add no option.
    			if(vbitrate.equals("-")){
    				vbitrate = "";
    			}else if(vbitrate.equals("auto")){
    				vbitrate = "";
    			}else{
    				vbitrate = " -b "+vbitrate;
    			}
    			

    			if(vsize.equals("-")){
    				vsize = "";
    			}else if(vsize.equals("auto")){
    				vsize = "";
    			}else {
    				vsize = " -s "+vsize;
    			}
    			if(videoaspect.equals("-")){
    				videoaspect = "";
    			}else if(videoaspect.equals("auto")){
    				videoaspect = "";
    			}else{
    				videoaspect = " -aspect "+videoaspect;
    			}
    			if(videocodec.equals("-")){
    				videocodec = "";
    			}else if(videocodec.equals("auto")){
    				videocodec = "";
    			}else{
    				videocodec = " -vcodec "+videocodec;
    			}
    			// Only "auto" is left out here; any other value, "-" included, is passed after
    			// -acodec.
    			if(audiocodec.equals("auto")){
    				audiocodec = "";
    			}else{
    				audiocodec = " -acodec "+ audiocodec;
    			}
    			// "auto" adds nothing, "Stereo" gives two channels, and any other value gives one.
    			if(audiokanal.equals("auto")){
    				audiokanal = "";
    			}else if(audiokanal.equals("Stereo")) {
    				audiokanal = " -ac 2";
    			}else{
    				audiokanal = " -ac 1";
    			}
    			if(audiobitrate.equals("auto")){
					audiobitrate = "";
				}else{
				
				    // "128kBit/s" becomes " -ab 128 "; the trailing space disappears when the
				    // options are split below.
				    audiobitrate = " -ab " + audiobitrate.replace("kBit/s", " ");
				}
				if(audiofrequenz.equals("auto")){
					audiofrequenz = "";
				}else{
				 // "44100hz" becomes " -ar 44100".
				 audiofrequenz = " -ar "+ audiofrequenz.replace("hz", "");
				}
				String konvertierungsparameter = vsize+audiocodec+audiokanal+audiobitrate+vbitrate+videocodec+audiofrequenz+videoaspect;
				String eingangsfile = "\""+curDir + "/bin/convert/"+ songName.replace(" ","_").replace("?","");
				String ausgangsfile = "\""+Dir + songName.replace(" ","_")+format+"\"";
				if(hqVideoDa.equals("MP4")){
					// This string reads .mp4 only when hqVideoDa is exactly "MP4" and .flv
					// otherwise, whereas konvertArgs derives the extension from hqVideoDa.
					konvert = "\""+curDir + "/lib/ffmpeg.dll"+"\"" +" -i "+eingangsfile+".mp4"+"\""+konvertierungsparameter+" -y "+ausgangsfile;
				}else{
					 konvert = "\""+curDir + "/lib/ffmpeg.dll"+"\"" +" -i "+eingangsfile+".flv" +"\""+konvertierungsparameter+" -y "+ausgangsfile;
					}
				// Each part is its own argument, so spaces in the paths do not split them when the
				// process starts.
				List<String> args = new ArrayList<String>();
				args.add(curDir + "/lib/ffmpeg.dll");
				args.add("-i");
				args.add(curDir + "/bin/convert/" + songName.replace(" ","_").replace("?","") + "." + hqVideoDa.replace("HQ-","").toLowerCase());
				// trim then split on whitespace, for example " -s 640x480 -ab 128 " gives -s,
				// 640x480, -ab and 128; the length check drops the single empty token that an
				// all-empty string produces.
				for (String option : konvertierungsparameter.trim().split("\\s+")) {
					if (option.length() > 0) {
						args.add(option);
					}
				}
				args.add("-y");
				args.add(Dir + songName.replace(" ","_") + format);
				konvertArgs = args.toArray(new String[args.size()]);
				System.out.println(konvert);
    			
    		  
			} catch (IOException ex) {
    			Logger.getLogger(DownloadEntry.class.getName()).log(Level.SEVERE, null, ex);
    		}
      }
   
      /**
       * convertor runs first whatever the status, so the profile is read even for aborted or
       * failed transfers; the string comparison behaves like comparing the two int codes.
       */
      public void checkDownload() throws IOException
      {
    	  convertor();
	  String curStatus = String.valueOf(getStatus());
    	  // Still downloading means the transfer broke off: the partial file is not converted,
    	  // the else below marks the entry as failed.
    	  if (curStatus.equals(String.valueOf(Creating))){
    		  doWaitFor();
    	  }else if (curStatus.equals(String.valueOf(Abort)))
    	  {
    	    	// An aborted entry keeps Abort and only clears the shown speed.
    	    	donwnloadDelta = 0;
  		  
    	  }else{

    		 error();
    	  }
      }
     
      

        /**
         * Runs konvertArgs and polls every 500 ms, draining stdout and stderr only as far as
         * available() reports so that it never blocks. Success depends on whether the output file
         * exists, not on the exit code. It returns the exit code, or -1 when an unexpected
         * exception ends the wait.
         */
        public int doWaitFor() throws IOException {
		       
			 // The logged name has "qliconalt=" and songID, with its whitespace removed, stripped
			 // out.
			 new Logmanager().logfileWrite("Converting file to "+ Dir + songName.replace(" ","_").replace("qliconalt=","").replace(songID.replaceAll("\\s",""), "")+"."+ausFormat);
			
		 	// Errors from starting the process are not caught here; they reach checkDownload's
		 	// caller.
		 	Process   p = Runtime.getRuntime().exec(konvertArgs);
		 
		     int exitValue = -1;  // returned to caller when p is finished
		     String endfile;
			 try  
		     {
		       InputStream in = p.getInputStream();
		       InputStream err = p.getErrorStream();

		       boolean finished = false; // Set to true when p is finished

		       while (!finished)
		       {
		         try
		         {
		           while (in.available() > 0)
		           {
		             // Print the output of our system call
		           
						System.out.print((char) in.read());
						
		           }
		           while (err.available() > 0)
		           {
		             // Print the output of our system call errors
		          
		        		   System.out.print((char) err.read());
		           }
		         
		         
		           // Ask the process for its exitValue. If the process
		           // is not finished, an IllegalThreadStateException
		           // is thrown. If it is finished, we fall through and
		           // the variable finished is set to true.
		           exitValue = p.exitValue();
		           finished  = true;
		           File FLVfile =  new File(curDir + "/bin/convert/"+ songName.replace(" ","_").replace("?","")+"."+hqVideoDa.replace("HQ-","").toLowerCase());
		           // The output path is Dir plus the underscored name plus the profile's Format
		           // value, the same path convertor passed to ffmpeg.
		           endfile = Dir + songName.replace(" ","_")+ausFormat;
		           System.out.println(endfile + " Download erfolgreich!");
		           File MP3file = new File(endfile);
                   if(MP3file.exists())
                   {
                     // The working file is deleted only when the output exists; on failure it
                     // stays in the convert folder.
                     FLVfile.delete();
                     status = Successful;
                     setDownloadDir = Dir;
                     
                     new Logmanager().logfileWrite("Download successful");
               	// Quick-download entries also pass a success message to the application's main
               	// frame.
               	if(quickDownload.contains("http")){
            		 	FT4uApplication.getInstance().getFreetunesFrame().setFT4uNetMSG("Download erfolgreich",songName+ausFormat);		  
           		 	}  
                     stateChanged();
               
                    
                   }else
                   {
                     error();
                   }
		            
		          
		         }
		         catch (IllegalThreadStateException e)
		         {
		           // Process is running
		           Thread.sleep(500);
		         }
		       }
		     }
		     catch (Exception e)
		     {
		       // Any other exception, for example an interrupt during the sleep, is only printed,
		       // and the current exitValue is returned.
		       System.err.println("doWaitFor(): unexpected exception - " + 
		                          e.getMessage());
		     }
		 	return exitValue; 
		  }
  
      }
