package de.telnetec.geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import unnamed.App;
import unnamed.IfsBranch;
import unnamed.ProgramFiles;

/**
 * Elements of a construction read from a file as the program reads one.
 */
public class ReadElementsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private App load(String text) throws Exception {
		File f = folder.newFile();
		Files.write(f.toPath(), ("//Cindy-2.0\nGeometry:=Euclidean;\n" + text).getBytes("UTF-8"));
		App app = new App();
		// by its URL, as the applet reads its file
		assertEquals(1, ProgramFiles.readProgram(app, f.toURI().toURL()));
		return app;
	}

	/** The branch choices of an iterated function system's maps can be set as it is read. */
	@Test
	public void anIfsReadFromAFileHasABranchForEachMap() throws Exception {
		App app = load("\"Z\":=FreePoint([3,0,1]);\n\"W\":=FreePoint([5,0,1]);\n\"h\":=Segment(\"Z\",\"W\");\n"
				+ "\"r\":=TrReflection(\"h\");\n\"q\":=TrReflection(\"Z\");\n\"I\":=IFS(\"r\",\"q\");\n"
				+ "\"I\".setprob(0,1);\n\"I\".setprob(0,1);\n\"I\".setcolorchoice(1,true);\n");
		PGIFS ifs = (PGIFS) app.construction.findElement("I");
		assertTrue(((IfsBranch) ifs.branches.elementAt(1)).value);
	}
}
