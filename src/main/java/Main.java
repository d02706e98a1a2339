/*
 * Builds the MIDlet's two screens and runs scripts from them: OK on the input form includes the
 * file named in the URL field through P and shows the output on the result form, and OK there
 * returns to the input form. The POST, GET, REQUEST_URI and cookie fields are shown but not read
 * by P or F.
 */
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener {
	
	/**
	 * P's constructor copies erreport before that field's initializer runs, so P starts with err
	 * false; eval resets err from erreport on every line.
	 */
	public P p = new P(this);
	public Form f, f2; 
	public TextField url, post, get, coockie, req;
	Command ok, exit; 
	public boolean erreport = true;
	
	public Vector v = new Vector();
	
	public void startApp() {main();}
	public void pauseApp() {}
	/**
	 * EXIT passes true, so notifyDestroyed is reached only on that path.
	 */
	public void destroyApp(boolean unconditional) {if(unconditional)this.notifyDestroyed();}

	
	
	public void commandAction(Command c, Displayable i) {
		if (c==ok) { 
			if(i==f) {
				Display.getDisplay(this).setCurrent(f2);
				f2.deleteAll();
				// Output of the run is shown first; the shared buffer, line counter and variables are
				// reset afterwards, so the next run starts clean.
				f2.append(p.f.include(url.getString()));
				erreport = true;
				p.sb = new StringBuffer();
				p.pl = 0;
				p.v.removeAllElements();}
			if(i==f2) {main();}}
					
		if (c==exit) destroyApp(true);}
	

	
	public void main() {Display.getDisplay(this).setCurrent(f);}

	
	
	public Main() {
		f = new Form("PHP interpritator 1.0");
		f2 = new Form("RESULT");
		url = new TextField("URL", new String(), 250, TextField.ANY);
		post = new TextField("POST", "&", 250, TextField.ANY);
		get = new TextField("GET", "&", 250, TextField.ANY);
		req = new TextField("REQUEST_URI", "&", 250, TextField.ANY);
		coockie = new TextField("COOCKIE", "&", 250, TextField.ANY);
		ok = new Command("OK", Command.OK, 1);
		exit = new Command("EXIT", Command.BACK, 1);
		f.append(url); 
		f.append(post);
		f.append(get);
		f.append(req);
		f.append(coockie);
		f.addCommand(ok);
		f.addCommand(exit);
		f2.addCommand(ok);
		f.setCommandListener(this);
		f2.setCommandListener(this);}

}
