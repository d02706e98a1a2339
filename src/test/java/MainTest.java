/*
 * Runs the Main MIDlet in a headless MicroEmulator and tests it end to end. user.home is pointed
 * at target/home, so the emulated path c/ maps to a real directory that the tests write files
 * into. Each run puts a path in m.url, fires the ok command on form m.f, and reads the first item
 * of result form m.f2. All tests share one MIDlet and one directory, and they overwrite page.php
 * and data.txt as they go.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;

import static org.junit.Assert.*;

/**
 * Name order is needed because zExitEndsTheMidlet must run last: after exit, m is no longer the
 * running MIDlet.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainTest {

	static File c;
	static Main m;

	@BeforeClass
	public static void start() throws Exception {
		File home = new File("target/home").getAbsoluteFile();
		c = new File(home, ".microemulator/filesystem/c");
		c.mkdirs();
		System.setProperty("user.home", home.getPath());
		// Main is launched by class name with the system class loader and the file-system
		// implementation, so script paths such as c/page.php resolve under c.
		Headless.main(new String[]{"--appclassloader", "system", "--impl", "org.microemu.cldc.file.FileSystem", "Main"});
		m = (Main)MIDletBridge.getCurrentMIDlet();}

	static void write(String name, String text) throws Exception {
		FileOutputStream o = new FileOutputStream(new File(c, name));
		o.write(text.getBytes("UTF-8"));
		o.close();}

	static String run(String url) {
		m.url.setString(url);
		// The result is read right after commandAction returns, so this relies on f2's first item
		// being filled before the call ends.
		m.commandAction(m.ok, m.f);
		return ((StringItem)m.f2.get(0)).getText();}

	static Displayable shown(Displayable d) throws Exception {
		// Polls at most 100 times at 20 ms, about two seconds. It then returns whatever is
		// current, so a caller's assertSame fails instead of hanging.
		for(int i=0;i<100 && Display.getDisplay(m).getCurrent()!=d;i++)Thread.sleep(20);
		return Display.getDisplay(m).getCurrent();}

	static String runFile(String text) throws Exception {
		write("page.php", text);
		return run("c/page.php");}

	@Test
	public void aRunsAFile() throws Exception {
		assertEquals("<b>Hello world8</b>", runFile("<b><?php\n$a = 'Hello';\necho(\"{$a} world\");\n$n = 5;\n$m = $n+3;\necho($m);\n?></b>"));
		assertEquals("x|one two|4|y", runFile("x<?\n// echo('no');\n# echo('no');\necho('|');\n$s = 'one';\n$t = $s.' two';\necho($t);\n$d = 9;\n$e = $d-5;\necho(\"|\");\necho($e);\necho('|');\n?>y"));
		assertEquals("7", runFile("<?php\n\t// tabs\n\t$n = 5;\n\t$m = $n + 3;\n\t$k = $m- 1\n\t$j = $k\n\techo($j)\n?>"));}

	@Test
	public void bIncludesAndReadsFiles() throws Exception {
		write("other.php", "<?php echo('in'); ?>");
		write("data.txt", "some data");
		assertEquals("ainb", runFile("a<?php include(\"c/other.php\"); ?>b"));
		assertEquals("some data", runFile("<?php file_get_contents(\"c/data.txt\"); ?>"));
		// A missing file and an empty path both give the text "false".
		assertEquals("false", run("c/none.php"));
		assertEquals("false", run(""));}

	@Test
	public void cReportsErrors() throws Exception {
		assertEquals("undefined variable 'x' on line 2", runFile("<?php\n$a = 1;\necho($x);\n?>"));
		assertEquals("fatal error, undefined func", runFile("<?php nofunc('a'); ?>"));}

	@Test
	public void dOkOnResultGoesBackAndTheNextRunStartsClean() throws Exception {
		assertEquals("undefined variable 'x' on line 1", runFile("<?php\necho($x);\n?>"));
		assertSame(m.f2, shown(m.f2));
		m.commandAction(m.ok, m.f2);
		assertSame(m.f, shown(m.f));
		// Reruns the same page.php and expects the identical message, which shows no error state
		// carried over from the first run.
		assertEquals("undefined variable 'x' on line 1", run("c/page.php"));}

	@Test
	public void eAtSilencesUndefinedVariables() throws Exception {
		assertEquals("ab", runFile("a<?php\n@echo($nope);\n?>b"));}

	@Test
	public void fIncludeKeepsEarlierOutput() throws Exception {
		write("inc.php", "<?php echo(\"I\"); ?>");
		assertEquals("headinc:I:aftertail", runFile("head<?php\necho(\"inc:\");\ninclude(\"c/inc.php\");\necho(\":after\");\n?>tail"));}

	@Test
	public void gLiteralArgumentsLoseTheirBracket() throws Exception {
		assertEquals("5|8", runFile("<?php\n$a = 7;\necho(5);\necho('|');\necho($a+1);\n?>"));}

	@Test
	public void hMultipliesDividesAndTakesRemainders() throws Exception {
		assertEquals("21|3|3", runFile("<?php\n$a = 7;\n$b = $a*3;\n$c = $a/2;\n$d = $a%4;\necho($b);\necho('|');\necho($c);\necho('|');\necho($d);\n?>"));}

	@Test
	public void iFileCalls() throws Exception {
		write("data.txt", "12345678");
		// Uses the function object directly, so the calls are tested without going through a
		// script.
		F f = m.p.f;
		assertEquals("c/data.txt", f.fopen("c/data.txt", "r"));
		assertEquals("false", f.fopen("c/gone.txt", "r"));
		assertEquals("c/new.txt", f.fopen("c/new.txt", "w"));
		assertTrue(new File(c, "new.txt").exists());
		// fopen returns the path itself, so its result can be passed to fread. A length of 100
		// exceeds the 8 bytes, so the whole file comes back.
		assertEquals("12345678", f.fread(f.fopen("c/data.txt", "r"), 100));
		assertEquals("123", f.fread("c/data.txt", 3));
		assertEquals("false", f.fread("false", 3));
		assertEquals("c/data.txt", f.fclose("c/data.txt"));}

	@Test
	public void jStringCalls() {
		F f = m.p.f;
		assertEquals("[a, b, c]", f.explode(",", "a,b,c").toString());
		Vector v = f.explode(", ", "a, b, c");
		assertEquals("[a, b, c]", v.toString());
		assertEquals("a-b-c", f.implode("-", v));
		assertEquals("x y", f.trim("  x y "));
		assertEquals("a.b.c", f.str_replace(", ", ".", "a, b, c"));}

	@Test
	public void zExitEndsTheMidlet() {
		m.commandAction(m.exit, m.f);
		// After exit, the emulator's current MIDlet falls back to the Launcher.
		assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);}
}
