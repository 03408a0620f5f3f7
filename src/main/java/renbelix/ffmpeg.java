/*
 * Converts a media file by running the ffmpeg binary stored as ffmpeg.dll under the APPDATA FT4u
 * folder. convert turns each option string into an ffmpeg flag, or drops it for "-" or "auto", and
 * builds one command line. It then polls the process every 500 ms, echoes stdout and scans stderr
 * for result markers, and returns "geht", "Fehler" or null. exit lets another caller end the
 * polling loop and kill the process held in p.
 */
package renbelix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ffmpeg {
	
	private boolean finished;
	private String checked;
	private Process p;
	private String framein;
	private String sizein;
	private String fpsin;
	private String durationin;
	private String framerate = " ";
	private String fps = " ";
	private String duration = " ";
	private String line;
	private String size = "0"; //bisherige Größe

	
	/**
	 * Returns "geht" if stderr contained "headers:", "Fehler" if it contained "encoding failed" or
	 * an exception occurred, and null otherwise.
	 */
	public String convert(String format, String audioBitrate,String audioKanal, String audioFrequenz,
			String audioCodec,String videoBitrate, String videoAspect, String videoCodec,String videoSize, String videoSpur, String eingangsdatei, String ausgangsdatei){
		//variablen aufarbeitung
		
		//Vibeoqualitäten
		if(videoBitrate.equals("-")){
			videoBitrate = "";}
		else if (videoBitrate.equals("auto")){
			videoBitrate = "";
		}else {
			// For example, "800k" becomes " -b 800k"; the leading space lets empty fragments drop
			// out of the command cleanly.
			videoBitrate = " -b "+ videoBitrate;
		}

		if(videoSize.equals("-")){
			videoSize = "";}
		else if (videoSize.equals("auto")){
			videoSize = "";
		}else {
			videoSize = " -s "+ videoSize;
		}

		if(videoAspect.equals("-")){
			videoAspect = "";}
		else if (videoAspect.equals("auto")){
			videoAspect = "";
		}else {
			videoAspect = " -aspect "+ videoAspect;
		}

		if(videoCodec.equals("-")){
			videoCodec = "";}
		else if (videoCodec.equals("auto")){
			videoCodec = "";
		}else {
			videoCodec = " -vcodec "+ videoCodec;
		}

		//Audioqualität
		if (audioCodec.equals("auto")){
			audioCodec = "";
		}else {
			audioCodec = " -acodec "+ audioCodec;
		}
		// Any value other than "auto" or "Stereo" gives mono, " -ac 1".
		if (audioKanal.equals("auto")){
			audioKanal = "";
		}else if (audioKanal.equals("Stereo")){
			audioKanal = " -ac 2";
		}else {
			audioKanal = " -ac 1";
		}
		if (audioBitrate.equals("auto")){
			audioBitrate = "";
		}else {
			// For example, "128kBit/s" becomes " -ab 128 ".
			audioBitrate = " -ab "+ audioBitrate.replace("kBit/s", " ");
		}
		if (audioFrequenz.equals("auto")){
			audioFrequenz = "";
		}else {
			// For example, "44100hz" becomes " -ar 44100".
			audioFrequenz = " -ar "+ audioFrequenz.replace("hz", "");
		}
		// "nein" adds -vn, so the output gets no video stream.
		if (videoSpur.equals("nein")){
			videoSpur = " -vn";
		}else {
			videoSpur = "";
		}
		String curDir = System.getenv("APPDATA")+"/FT4u";
		String ffmpegpath = curDir + "/lib/ffmpeg.dll";
		//ffmpeg -i [video] -vcodec VCODEC -acodec ACODEC -b VBIT -ab ABIT -s RESOLUTION [zieldatei]
		
		//Den FFmpeg-String erstellen
		String ffmpeg1 = "\""+ffmpegpath+ "\" -i" +" \""+ eingangsdatei+ "\" "+videoSize+videoCodec+videoBitrate+audioBitrate+audioCodec+audioKanal+audioFrequenz+videoAspect+videoSpur+" -y "+"\""+ausgangsdatei+"\"";
	    System.out.println(ffmpeg1);
	    try {
	    	p = Runtime.getRuntime().exec(ffmpeg1);
		} catch (IOException ex) {
			// zweiter Versuch ohne Anführungszeichen
			ffmpeg1 = ffmpegpath+ " -i " + eingangsdatei + " " + videoSize
					+ videoCodec + videoBitrate + audioBitrate + audioCodec
					+ audioKanal + audioFrequenz + videoAspect + videoSpur
					+ " -y " + ausgangsdatei;
			// Since exec threw, p can only hold a process from an earlier convert call on this
			// instance.
			if (p != null) {
				p.destroy();
			}
			try {
				p = Runtime.getRuntime().exec(ffmpeg1);
			} catch (IOException ex1) {
				Logger.getLogger(ffmpeg.class.getName()).log(Level.SEVERE,null, ex1);
			}
			Logger.getLogger(ffmpeg.class.getName()).log(Level.SEVERE, null, ex);
		}
		int exitValue = -1;
		try {
			// If both launches failed on a new instance, p is null; the exception is caught below,
			// and the result is "Fehler".
			InputStream in = p.getInputStream();
			InputStream err = p.getErrorStream();
			finished = false;
			checked = null;
			while(!finished){
			    Thread.sleep(500);
			    try {
			        while (in.available() > 0) {
			            System.out.print((char) in.read());
			        }		        
			        while (err.available() > 0) {
			        		// readLine loops until ffmpeg closes stderr, so this reads the rest of
			        		// the run's diagnostics in one go.
			        		BufferedReader reader =  new BufferedReader(new InputStreamReader(err));
			        		StringBuilder sb = new StringBuilder();
			        		while((line = reader.readLine()) != null){
			        			sb.append(line+"\n");
			        		    System.out.println(sb);
			        		  } 
        		    if(sb.toString().contains("headers:")){
        		    	System.out.println("Konvertierung erfolgreich");
        		    	checked = "geht";
					}
					// Checked after "headers:", so output containing both markers yields "Fehler".
					if(sb.toString().contains("encoding failed")){
						System.out.println("Konvertierung Fehlerhaft");
						checked = "Fehler";
					}
			      }
					// wirft IllegalThreadStateException, solange der Prozess noch läuft
					exitValue = p.exitValue();
					p.destroy();
					finished = true;
					}catch (IllegalThreadStateException e) {
			    }
			
			}
		} catch (Exception e) {
			System.out.println("Zeige Fehler in STatuslabel");
			checked = "Fehler";
			System.err.println(" unexpected exception - "+ e.getMessage());
		}
		return checked;
	}
	
public String getDuration() {
	return duration;
}

public String getSize() {
	return size;
}
public String getFPS() {
	return fps;
}

/**
 * Setting finished stops convert's loop after its current pass; destroy ends the running process.
 */
public void exit() {
	finished = true;
	p.destroy();
	}

}
