package unnamed;

import de.telnetec.geometry.Program;

import java.awt.FileDialog;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Methods to read and write programs to files.
 */
public class ProgramFiles {

	// program loading and saving

	public static Log ioLog = Log.getLogger("cinderella.IO");
        public static Log logger = Log.getLogger("cinderella.logging");

	public static String defaultDir =
		App.getInstance().getProperty("cinderella.defaultDir");
		
	public static String defaultFileName =
		Localizer.translate("defaultFileName");

	public static RecentFiles recentFiles =
		App.getInstance().loadRecentFiles(App.getInstance().getInt("cinderella.recentfiles", 10));

	private static final Calendar dateCalendar = Calendar.getInstance();

	/**
	 If the program has been changed ask whether to save,
	 cancel, or continue. Returns 0 if cancel has been chosen,
	 1 to continue without saving, or the result of saving.
	 */
	public static int confirmSaveBeforeClose(String string, App app) {
		if (!App.getInstance().getBoolean("cinderella.dontask", false)) {
			if (!app.isModified())
				return 1;
			switch (DialogHelper.showThreeButtonDialog(
				string + "SaveBeforeTitle",
				string + "SaveBeforeMsg",
				string + "DontSave",
				string + "Cancel",
				string + "Save",
				2,
				1)) {
				case 0 :
					return 1;
				case 1 :
					return 0;
				case 2 : // saving
					return saveProgram(app);
			}
			return 1;
		}
		return saveProgram(app);
	}

	/**
	 presents a FileDialog for loading a file. Tries the chosen name
	 as is, then with each of the extensions appended.
	 @param extension determines file extension that is used
	 @return the File to be loaded or null
	 */
	public static File chooseLoadFile(String extension) {
		return chooseLoadFile(extension, extension);
	}
	public static File chooseLoadFile() {
		return chooseLoadFile(".cdy");
	}
	public static File chooseLoadFile(String extension, String otherExtension) {
		FileDialog fd =
			new FileDialog(
				ImageUtil.getFrame(),
				Localizer.translate("loadDialogTitle" + extension),
				FileDialog.LOAD);
		fd.setFile("*" + extension);
		fd.setDirectory(defaultDir);
		fd.pack();
		fd.show();
		if (fd.getFile() != null) {
			File f = new File(fd.getDirectory(), fd.getFile());
			File oldfile=f;
			if (f.exists())
				return f;
			String s = fd.getFile() + extension;
			f = new File(fd.getDirectory(), s);
			if (f.exists())
				return f;
			s = fd.getFile() + otherExtension;
			f = new File(fd.getDirectory(), s);
			if (f.exists())
				return f;
			reportFileError("load", new FileNotFoundException(), oldfile);
		}
		return null;
	}

	/** 
	 Opens a FileDialog for Cindy files
	 @param app is the application whose program is saved
	 @return null or the file the user selected
	 */
	public static File chooseSaveFile(App app) {
		return chooseSaveFile(app, ".cdy");
	}
	
	public static File chooseSaveFile(App app, String extension) {
		return chooseSaveFile(app, extension, extension);
	}

	private static String replaceExtension(String s, String extension) {
		int point = s.lastIndexOf(".");
		if (point != -1) {
			s = s.substring(0, point);
		}
		s = s + extension;
		return s;
	}

	public static File chooseSaveFile(App app, String extension, String otherExtension) {
		if (app.construction.title == null || app.construction.title.equals(""))
			app.construction.title = defaultFileName;
		return showSaveDialog(replaceExtension(app.construction.title,extension), extension, otherExtension);
	}

	/** 
	 Opens a FileDialog for saving
	 @param defaultname default name of the file
	 @param extension required file extension
	 @return null or the file the user selected
	 */
	public static File showSaveDialog(String defaultname, String extension, String otherExtension) {
		FileDialog fd =
			new FileDialog(
				ImageUtil.getFrame(),
				Localizer.translate("saveDialogTitle" + extension),
				FileDialog.SAVE);
		fd.setFile(defaultname);
		fd.setDirectory(defaultDir);
		fd.pack();
		fd.show();
		if (fd.getFile() != null && !fd.getFile().equals("")) {
			String s = fd.getFile();
			if (!s.endsWith(extension) && !s.endsWith(otherExtension)) {
				s += extension;
			}

			return new File(fd.getDirectory(), s);
		}
		return null;
	}

	/**
	 Reads a (compressed) Cindy file into the program.
	 Automatically tries to determine compression and encoding.
	 */
	public static int readProgram(App app, Object file) {
		boolean utf8, compressed;
		String version;
		// soda files are converted first
		if (fileNameOf(file).endsWith("cns")) {
			ioLog.debug("SODA FILE");
			
			new SodaConverter().convert(file, app);
		}
		try {
				InputStream stream = openInputStream(file);
				BufferedReader isr = new BufferedReader(new InputStreamReader(new BufferedInputStream(stream)));
				String firstline = isr.readLine() + " ";
				if (firstline.startsWith("//Cindy-")) {
					compressed = false;
					version = firstline.substring(8, firstline.indexOf(' '));
					// only Cindy-1.0 files are not UTF8
					utf8 = !version.equals("1.0");
					stream.close();
				} else {
					stream.close();
					throw new Exception();
				}
		} catch (Exception exc) {
				InputStream stream = null;
				try {
					stream = openInputStream(file);
					BufferedReader isr = new BufferedReader(new InputStreamReader(new GZIPInputStream(stream)));
					
					String firstline = isr.readLine() + " ";

					if (firstline.startsWith("//Cindy-")) {
						compressed = true;
						version = firstline.substring(8, firstline.indexOf(' '));
						utf8 = !version.equals("1.0");
						stream.close();
					} else {
						throw new Exception();
					}
				} catch (Exception exc2) {
					try {
						if (stream != null)
							stream.close();
					} catch (IOException exc3) {
					}
					ioLog.debug("Could not determine filetype, assuming Cindy-1.0");
					
					version = "1.0";
					compressed = true;
					utf8 = false;
				}
		}

		ioLog.debug("Filetype: Cindy");
		ioLog.debug("compressed: " + compressed);
		ioLog.debug("utf8: " + utf8);
		
		ProgramReader programReader;
		try {
			Reader isr=null;
			InputStream instream;
				InputStream stream = openInputStream(file);
			if (compressed) {
				instream = new GZIPInputStream(stream);
			} else {
				instream = new BufferedInputStream(stream);
			}
			if (utf8) {
				isr =
					new BufferedReader(
						new InputStreamReader(instream, "UTF8"));
			} else {
				isr =
					new BufferedReader(
						new InputStreamReader(instream));
			}
			app.construction.reset();
			app.construction.elements.deselectAll();
			app.resetState();
			app.view.clearView();
			CindyTokenizer tokenizer = new CindyTokenizer(isr);
			programReader = new ProgramReader(tokenizer);
		} catch (Exception exc) {
			app.construction.reset();
			return reportFileError("load", exc, file);
		}
		try {
			programReader.app = app;
			programReader.version = version;
			programReader.read();
		} catch (ParseError error) {
			app.construction.reset();
			return reportFileError("Parse", error, file);
		}
		app.construction.updateAllLoci();
		app.construction.setDocument(app);
		app.construction.changed = false;
		app.view.refreshView();
		app.view.updateView();
		// the current tool takes up the construction read, as the page's start does after its load,
		// so a simulation tool runs the new simulation (resetState made it, stopped)
		if (app.tools.tool != null)
			((ToolController) app.tools.tool).activate();
		if (file instanceof File) {
			File reallyFile=(File)file;
			app.construction.subtitle = reallyFile.getParent();
			app.construction.title = reallyFile.getName();
			defaultDir = reallyFile.getParent();
			recentFiles.addFile(reallyFile);
			recentFiles.save(App.getInstance());
			app.view.updateTitle();
			ioLog.info("file read from " + app.construction.subtitle + "/" + app.construction.title);
			app.view.setFileName(app.construction.title);
		}
		return 1;
	}
	
	private static String fileNameOf(Object file) {
		if (file instanceof File) {
			return ((File)file).getName();
		}
		return file.toString();
	}

	public static InputStream openInputStream(Object file) throws IOException {
		if (file instanceof File) {
			return new FileInputStream((File)file);
		} else if (file instanceof URL) {
			return ((URL)file).openStream();
		} else {
			throw new FileNotFoundException("Could not create Strem for " + file);
		}
	}

	/**
		Looks up the localized string for s (or for t if s has none) and
		replaces $FILE and $FILEABS by the file's name and absolute path.
   */
	public static String expandFileVariables(
		String s,
		String t,
		File file) {
		String txt=Localizer.translate(s);
		if (txt.equals(s)) {
			txt=Localizer.translate(t);
		}
		StringTokenizer st = new StringTokenizer(txt, " .,!?()[]\"{}:;-+", true);
		StringBuffer sb = new StringBuffer(txt.length() + 20);
		while (st.hasMoreTokens()) {
			String str = st.nextToken();
			if (str.equals("$FILE"))
				str = file.getName();
			else if (str.equals("$FILEABS"))
				str = file.getAbsolutePath();
			sb.append(str);
		}
		return sb.toString();
	}

	/**
	 saves the program in a gzipped file, does a FileDialog
	 the first time.
	 @param app is the object that contains the program to be saved
	 */
	public static int saveProgram(App app) {
		Program program = app.construction;
		File target = null;
		if (program.title != null && program.subtitle != null)
			target = new File(program.subtitle, program.title);
		if (target != null && target.exists()) {
			return writeProgram(app, target);
		} else {
			target = chooseSaveFile(app);
			if (target == null)
				return 0;
			return writeProgram(app, target);
		}
	}

	/**
	 saves the program in a gzipped file, no FileDialog. 
	 @param app is the object that contains the program to be saved
	 @param file is the file to write
	 */
	public static int writeProgram(App app, File file) {
		Program program = app.construction;
		// demo version notice
		if (Localizer.isCompassStandard())
			DialogHelper.showMessage("demoT","demoM");
	
		
		program.title = file.getName();
		program.subtitle = file.getParent();
		try {
			FileOutputStream stream = new FileOutputStream(file);
			OutputStreamWriter osw =
				new OutputStreamWriter(new GZIPOutputStream(stream), "UTF8");
			PrintWriter out = new PrintWriter(new BufferedWriter(osw));
			out.println("//Cindy-" + App.version);
			out.println("//Created on: "+DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
			out.println("//For: "+System.getProperty("user.name"));			
			out.println("//DO NOT EDIT --- MACHINE GENERATED CODE");
			logger.info("start writing program");
			program.writeConstruction(out);
			if (app.hints != null) {
				out.println("//");
				out.println("//Exercise Information");
				app.hints.save(out);
			}
			if (app.extraInfo != null) {
				app.extraInfo.write(out);
			}
			
			if (app.annotations != null) {
				app.annotations.write(out);
			}
			program.writeElements(out);
			out.println("//Start portinfo");
			program.document.portInfo.writePortInfo(out);
			out.println("//End portinfo");
			out.flush();
			out.close();
			recentFiles.addFile(file);
			recentFiles.save(App.getInstance());
			app.view.updateTitle();
			logger.info("file written to " + program.subtitle + "/" + program.title);
		} catch (Exception exc) {
			exc.printStackTrace();
			return reportFileError("save", exc, file);
		}
		program.changed = false;
		if (!App.getInstance().getBoolean("cinderella.quiet", false)) {
			DialogHelper.showMessageDialog(
				expandFileVariables("savesuccessTitle", "", file),
				expandFileVariables("savesuccessMsg", "", file));
		}
		defaultDir = file.getParent();
		app.view.setFileName(app.construction.title);
		return 1;
	}

	/**
	 Exports the program as an HTML page with Cindy applets and
	 copies cindyrun.jar next to it.
	 */
	public static int exportHtml(App app, File file) {

		Program program = app.construction;
		try {
			PrintWriter fw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			fw.println("<HTML>");
			fw.println("<HEAD>");
			fw.println("<TITLE> " + program.title + " </TITLE>");

			program.source = System.getProperty("user.name");

			fw.println(
				"<META author = \""
					+ program.source
					+ " (autogenerated by cinderella)\">");
			fw.println("<META keywords = \"cinderella export\">");
			fw.println("</HEAD>");
			fw.println("<BODY>");
			program.version=System.getProperty("os.name")+"-"+System.getProperty("os.version")+"-"+System.getProperty("os.arch");
			fw.println("<!-- "+App.version+" on " +System.getProperty("os.name")+"-"+System.getProperty("os.version")+"-"+System.getProperty("os.arch")+"-->");

			app.view.writeHtml(fw);
			if (app.exercise) {
				fw.println("<applet code     = \"de.telnetec.CindyApplet\"");
				fw.println("        archive = \"cindyrun.jar\"");
				fw.println("        width    = 300");
				fw.println("        height   = 100>");
				fw.println("<param  name=console value=\"de.telnetec.ports.ExerciseConsole\">");
				fw.println("<param  name=kernelID value=\"" + app.kernelId + "\">");
				fw.println("<param  name=exercise value=\"true\">");
				fw.println("<param  name=filename value=\"" + program.title + "\">");
				fw.println(Localizer.translate("enableJava"));
				fw.println("</applet>");
				fw.println("<applet code     = \"de.telnetec.CindyApplet\"");
				fw.println("        archive = \"cindyrun.jar\"");
				fw.println("        width    = 300");
				fw.println("        height   = 100>");
				fw.println("<param  name=kernelID value=\"" + app.kernelId + "\">");
				fw.println("<param  name=exercise value=\"true\">");
				fw.println("<param  name=controls value=\"de.telnetec.ports.CustomControl\">");
				fw.println("<param  name=filename value=\"" + program.title + "\">");
				fw.println(Localizer.translate("enableJava"));
				fw.println("</applet>");
			}
			fw.println("<hr>");
			fw.println("<p>Created with <a href=\"http://www.geometry-software.example\">Cinderella</a></p>");
			fw.println("</BODY>");
			fw.println("</HTML>");
			fw.flush();
			fw.close();
			// also copy the jar file next to the page

			File outrunfile = new File(file.getParent(), "cindyrun.jar");
			ioLog.debug("writing to " +outrunfile.getAbsolutePath());
			
			try {
				if (!outrunfile.exists()) {
					ioLog.debug("trying to copy cindyrun.jar");
					String installDir = App.getInstance().getInstallDir();
					if (PlatformInfo.isMacOsX) {
						installDir = installDir.concat("/Contents/Resources/");
					}
					File cindyrunfile = new File(installDir, "cindyrun.jar");
					ioLog.debug("cindyrun is "+cindyrunfile.getAbsolutePath());
					if (cindyrunfile.exists()) {
						copyFile(cindyrunfile, outrunfile);
					} else {
						ioLog.debug("cannot find cindyrun.jar");
					}
				}
			} catch (Exception e) {
				ioLog.error("problem with copy", e);
			}
			if (!App.getInstance().getBoolean("cinderella.quiet", false)) {
				int result =
					DialogHelper.showTwoButtonDialog(
						expandFileVariables("exportsuccessTitle", "", file),
						expandFileVariables("exportsuccessMsg", "", file),
						"htmlpreview",
						"OK",
						1,
						1);
				if (result == 0) {
					ioLog.debug("running preview");
					try {
						String url = "file://".concat(file.getCanonicalPath());
						ioLog.debug(url);
						HelpBrowser.open(url);
					} catch (IOException e) {
						ioLog.warn("cannot compose url", e);
					}
				}
			}
		} catch (Exception exc) {
			exc.printStackTrace();
			return reportFileError("saveHTML", exc, file);
		}
		return 1;
	}

	/**
	 output some error message. If parameter file is a File,
	 show a localized explanation in a dialog. The exception is
	 always logged.
	 */
	public static int reportFileError(String s, Exception exc, Object file) {
		String errstr = s + "." + exc.getClass().getName();
		if (file instanceof File) {
			DialogHelper.showMessageDialog(
				expandFileVariables(errstr + "Title", s + "Title", (File)file),
				expandFileVariables(errstr + "Msg", s + "Msg", (File)file));
		}
		ioLog.error(s,exc);
		return 3;
	}

	/** 
	 puts the string in quotation marks, escaping quotation marks and backslashes inside.
	 */
	public static String quoteString(String s) {
		StringBuffer sb = new StringBuffer(s.length() + 10);
		StringTokenizer st = new StringTokenizer(s, "\"\\", true);
		sb.append("\"");
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.equals("\"")) {
				sb.append("\\\"");
			} else if (token.equals("\\")) {
				sb.append("\\\\");
			} else {
				sb.append(token);
			}
		}
		sb.append("\"");
		return sb.toString();
	}
	
	/**
	 restrict usage in time
	 */

	public static long startTime=System.currentTimeMillis();
	public static long demoTimeLimit=900900l; // in ms
	
	public static void checkDemoTimeout(App app){
		if (Localizer.isCompassStandard() && System.currentTimeMillis()-startTime>demoTimeLimit) {
			DialogHelper.showMessage("tOt","tOm");
			app.exitDemo();
		}
	}
	
	public static void copyFile(File inputFile, File outputFile) {
		ioLog.debug("copy file");
		ioLog.debug("from "+inputFile.getAbsolutePath());		
		ioLog.debug("to "+outputFile.getAbsolutePath());				
		try {
			BufferedInputStream in =
				new BufferedInputStream(new FileInputStream(inputFile), 32 * 1024);
			BufferedOutputStream out =
				new BufferedOutputStream(new FileOutputStream(outputFile), 32 * 1024);
			copyStream(in, out, null);
		} catch (IOException e) {
			ioLog.error("cannot copy cindyrun.jar", e);
		}
	}

	/**
     @param in InputStream to copy from
     @param out OutputStream to copy the content of in to
   	 @param listener is informed about the number of bytes copied so far, may be null
     @throws IOException if reading or writing to one of the streams fails.
	 */
	public static void copyStream(InputStream in, OutputStream out, ProgressListener listener) throws IOException {
		double readBytes = 0;
		byte[] buffer = new byte[32 * 1024];
		int readB = 0;
		while ((readB = in.read(buffer)) > 0) {
			out.write(buffer, 0, readB);
			readBytes += readB;
			if (listener != null){
				listener.update(readBytes);
			}
			ioLog.debug("read "+readBytes);
		}
		in.close();
		out.close();
		ioLog.debug("done");
	}
	
}
