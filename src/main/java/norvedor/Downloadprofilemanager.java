/*
 * Keeps Downloadprofil.dat, an index of the ".prof" files in the Profiles folder, in step with
 * that folder. The constructor starts a background task that compares the stored Profilanzahl with
 * the current number of profile files and rebuilds the index when they differ or the index is
 * missing. Only counts are compared, so renaming a profile without changing the number of files
 * leaves the index as it is.
 */
package norvedor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Downloadprofilemanager {
	
	private String curDir = System.getenv("APPDATA") + "/FT4u";
	/**
	 * With an empty name prefix, startsWith is always true, so any file ending in ".prof" is
	 * accepted.
	 */
	private FilenameFilter select = new FileListFilter("", "prof");
	private File profildatenbank = new File(curDir +"/bin/Downloadprofil.dat");
	
	public Downloadprofilemanager(){
		Runnable task = new Runnable()
		{
			public void run()
			{
				checkProfilelist();
			}
		};
		// Each manager creates its own thread pool to run the check.
		ExecutorService executor = Executors
		.newCachedThreadPool();
		executor.execute(task);
	}
	
	private void checkProfilelist(){
		if(profildatenbank.exists()){
			try {
				Properties props = new Properties(System.getProperties());
				
				FileInputStream stream = new FileInputStream(profildatenbank);
				props.load(stream);
				stream.close();
				
				String profilanzahl = props.getProperty("Profilanzahl");
				
				
				props.clear();
				
							
				File maindir = new File(curDir +"/Profiles");
				File [] files = maindir.listFiles (select);
				
				int fileanzahl = files.length;
				// The stored count must parse as an int; a rebuild happens only when the count
				// differs.
				if(Integer.parseInt(profilanzahl)!=fileanzahl){
					this.getProfilefiles();
					}
				
				
			} catch (IOException ex) {
				Logger.getLogger(Downloadprofilemanager.class.getName()).log(Level.SEVERE, null, ex);
			}
		}else{
			try {
				getProfilefiles();
			} catch (IOException ex) {
				Logger.getLogger(Downloadprofilemanager.class.getName()).log(Level.SEVERE, null, ex);
			}
		}
	}
	
	/**
	 * Rewrites the index from scratch. Example: a.prof and b.prof give Downloadprofil_1=a,
	 * Downloadprofil_2=b and Profilanzahl=2, numbered in listFiles order. store writes only these
	 * entries, not the system-property defaults.
	 */
	public void getProfilefiles() throws IOException{
		try {
		
			File maindir = new File(curDir +"/Profiles");
			File [] files = maindir.listFiles (select);
			FileOutputStream propOutFile = null;
			
					 propOutFile = new FileOutputStream(profildatenbank);
			
			Properties props = new Properties(System.getProperties());
			
			String profileliste;
			   for(int i=0;i<files.length;i++){
				// replace removes every ".prof" in the name, not only the final extension.
				profileliste = files[i].getName().replace(".prof", "");
				
				props.setProperty("Downloadprofil_"+(i+1),profileliste);
			    }
			   props.setProperty("Profilanzahl", String.valueOf(files.length));
			   props.store(propOutFile, "Downloadprofil-Datenbank");
			   propOutFile.close();
			   props.clear();
			
		} catch (FileNotFoundException ex) {
			Logger.getLogger(Downloadprofilemanager.class
					.getName()).log(Level.SEVERE, null, ex);
		}
	}	
	
	
	class FileListFilter implements FilenameFilter {
        
        private String name;

        private String extension;        
        
        public FileListFilter(String name, String extension) {
            this.name = name;
            this.extension = extension;
        }

        /**
         * A null name or extension skips that check, so both set to null accept every file.
         */
        public boolean accept(File directory, String filename) {
            boolean fileOK = true;
 
            if (name != null) {
                fileOK &= filename.startsWith(name);
            }
 
            if (extension != null) {
                // '.' + extension concatenates a char and a String, so the result is ".prof" and
                // not a number.
                fileOK &= filename.endsWith('.' + extension);
            }
            return fileOK;
        }
    }
}
