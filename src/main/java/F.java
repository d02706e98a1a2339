import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

public class F {

	P p;
	
	
	public String Exec(String name, Vector args) {
		// Arguments are unquoted in place first; for example "'a'.'b'" becomes "ab" through
		// stripquotes.
		for(int i=0;i<args.size();i++) {args.setElementAt(stripquotes(args.elementAt(i).toString()),i);}
		if(name.equals("echo")) p.sb.append(args.elementAt(0).toString());
		else if(name.equals("include")) {if(!p.m.url.getString().equals(args.elementAt(0).toString())) p.sb.append(include(args.elementAt(0).toString()));}
		else if(name.equals("file_get_contents")) p.sb.append(file_get_contents(args.elementAt(0).toString()));
		else p.sb.append("fatal error, undefined func");
		// The name is returned, not the output; everything produced goes into p.sb.
		return name;
	}
	
	
	//------------------------------------------------
	public String fopen(String file, String type) {
		String result = new String();
		FileConnection fc = null;
		try{
			// Paths ending in "/" give "false"; a missing file is created unless the mode starts
			// with "r", and an empty mode throws and also gives "false".
			if(!file.endsWith("/")) {
				fc = (FileConnection)Connector.open("file:///"+file);
				if(fc.exists())result = file;
				else if(!type.substring(0,1).equals("r")){result = file; fc.create();}
				else result = "false";
			}else 
				result = "false";
			if(fc != null) fc.close();}
		catch (Exception e){result = "false";}
		return result;}
		
	public String fread(String resurs, int size) {
		// Reads up to size characters. A "false" handle is passed back unchanged.
		if(!resurs.equals("false")){
			resurs = file_get_contents(resurs);
			resurs = resurs.substring(0, Math.min(size, resurs.length()));}
		return resurs;}
	
	public String fclose(String resurs) {
		return resurs;}
	
	//------------------------------------------------
	public String file_get_contents(String file) {
		FileConnection fc = null;
		DataInputStream is = null;
		String response = null;
		try{
			fc = (FileConnection)Connector.open("file:///"+file);
			is = fc.openDataInputStream();
			// The buffer is sized from fileSize() and filled by readFully. Any failure yields the
			// string "false", not null.
			byte[] bytes=new byte[(int)fc.fileSize()];
			is.readFully(bytes);
			response = new String(bytes);}
		catch (Exception e) {response = "false";}
		finally {try{
			if(fc != null) fc.close();
			if(is != null) is.close();}
		catch (Exception e) {}}
		return response;}

	
	public String include(String file) {
		return p.fileParse(file_get_contents(file));}

	
	//------------------------------------------------
	public Vector explode(String delimiter, String string) {
		Vector res = new Vector();
		// s2 starts at minus the delimiter length so the first pass sets s1 to 0; with "," and
		// "a,b" the loop adds "a", exits at index 2 and the tail adds "b".
		int s1=-1, s2=-delimiter.length();
		do {
			if(s1!=-1)res.addElement(string.substring(s1,s2));
			s1=s2+delimiter.length(); s2=string.indexOf(delimiter, s1);} while(s2!=-1);
		res.addElement(string.substring(s1, string.length()));
		return res;}
	
	public String implode(String glue, Vector pieces) {
		StringBuffer res = new StringBuffer();
		for(int i=0;i<pieces.size();i++) { 
			res.append(pieces.elementAt(i).toString());
			if(i<pieces.size()-1)res.append(glue);
		}
		return res.toString();}
	
	
	//------------------------------------------------
	public String trim(String string) {
		return rtrim(ltrim(string));}
	
	public String ltrim(String string) {
		while (string.startsWith(" ") || string.startsWith("\t"))string = string.substring(1, string.length());
		return string;}
	
	public String rtrim(String string) {
		while (string.endsWith(" ") || string.endsWith("\t"))string = string.substring(0, string.length()-1);
		return string;}
	
	
	//------------------------------------------------
	public String str_replace(String search, String replace, String subject) {
		// A space starts exs and ends subject, and the last step cuts both off, so "abc" with "b"
		// to "x" gives " axc " and then "axc".
		String exs = " "; 
		subject = subject+" ";
		int s = subject.indexOf(search);
		while (s>-1) { 
			exs = exs+(subject.substring(0, s) +replace);  
			subject= subject.substring(s+search.length());
			s = subject.indexOf(search);}   
		exs = exs+(subject);
		exs = exs.substring(1, exs.length()-1);
		return exs;}
	
	
	//------------------------------------------------
	// не доработана корректно обрабатывать ", в том плане стрингов которые лежат в стрингх, для implodea, может не работать корректно
	public String stripquotes(String s) {
		String q = new String();
		if(s.startsWith("'"))q="'";
		else if(s.startsWith("\""))q="\"";	
		
		if(q.length()>0)if(s.length()>0) {
			int i=s.indexOf(q, 1);
			// A backslash before the quote is removed and the search continues past it.
			while(s.startsWith("\\"+q, i-1)) {
				s = s.substring(0, i-1)+s.substring(i);   
				i = s.indexOf(q, i);}
			// A "." right after the closing quote joins the next quoted piece by recursion; any
			// other text after the quote is dropped.
			if(s.substring(i+1).startsWith(".")){
				s = s.substring(1,i)+stripquotes(s.substring(i+2));
				return s;}
			s = s.substring(1,i);
		} return s;}
	
	
	
	public F(P p) {
		this.p=p;}		
}
