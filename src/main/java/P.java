import java.util.Vector;

 // ядро, толкование -на различные мелочи, - разбивка на лексемы, - определение по ссылке на F, - логическое ядро, обработка переменных
public class P {	

	public Vector v = new Vector();
	public Main m;
	public F f;
	public int pl;
	public boolean err;
	public StringBuffer sb;
	public String out;

	
	/**
	 * Each <? ... ?> block is replaced by what it wrote to sb. "<?php" skips five characters, a
	 * bare "<?" skips two. The loop ends when no block is left or when "?>" comes before "<?".
	 */
	public String fileParse(String file){
		StringBuffer caller = sb;
		int phps, phpe;

		phps = -1; 
		phpe = -1;
		do {
			if(phps!=-1 && phpe!=-1) {
				sb = new StringBuffer();
				if(file.startsWith("php", phps+2))eval(file.substring(phps+5, phpe));
				else eval(file.substring(phps+2, phpe));
				file = file.substring(0, phps) + sb.toString() + file.substring(phpe+2);}
			phps = file.indexOf("<?"); 
			phpe = file.indexOf("?>");
		
			} while(phps!=-1 && phpe!=-1 && phps<phpe);
			
		sb = caller;
		return file;}
	

	public void eval(String php){
		// Code is split on newline. pl counts lines for the "undefined variable"
		// message, and err is reset from erreport for every line.
		Vector v = f.explode("\n", php);
		for(int i=0;i<v.size();i++){
			err = m.erreport;
			lineParse(f.trim(v.elementAt(i).toString()));
			pl++;}}
	
	
	public String lineParse(String c){
		// Lines starting with "//" or "#" come back untouched and are never evaluated.
		if(!c.startsWith("//"))
		if(!c.startsWith("#")){
			// A leading "@" turns error reporting off for this line only.
			if(c.startsWith("@")){
				err = false;
				c=c.substring(1);}
			
			if(c.length()>0){
				if(c.startsWith("$"))
					c = literalParse(c.substring(1));
				else if (c.startsWith("'")) {
					c = stringParse(c, "'");}
				else if (c.startsWith("\"")) {
					c = stringParse(c, "\"");}
				else {
					int[] spec = getPosSpecChar(c);
					int spe = getSpecChar(spec, 10);
					if(spe==7) {
						c = funcParse(c,spec[spe]);
					}
					// Code 8 is ")": result() stores the rest in out. Code 10 is ";": the statement is
					// cut at the first semicolon.
					if(spe==8)c = result(c.substring(0,spec[spe]), c.substring(spec[spe]+1), spe);
					if(spe==10 && spec[spe]>-1)c = c.substring(0,spec[spe]);}}}
		return c;
	}

	// проверка, вызов обработчика
	public String funcParse(String c, int func) {
		String funcName = f.rtrim(c.substring(0, func));
		String funcValue = f.trim(c.substring(func+1));
		
		String t = f.Exec(funcName,argumentParse(funcValue));
		
		// Relies on out having been set by result() under code 8 ")" during argument parsing.
		int[] spec = getPosSpecChar(out);
		int spe = getSpecChar(spec, 10);
		out = out.substring(spec[spe]+1);
		t = result(t, out, spe);
		
		return t;
	}
	
	// парсим строку
	// закреплён на stripquotes
	public String stringParse(String c, String ch){
		// Everything up to and including the closing quote is kept. A missing closing quote yields
		// "".
		int s = getPosSub(c,ch);
		if(s==-1) return new String();
		String res, resT, buf;
		res = c.substring(0, s+1);
		
		// обработка строки
		if(ch.equals("\"")){
			// Inside double quotes, "{$x}" is rewritten to a "." concatenation so the variable is
			// joined into the string later.
			res = f.str_replace("}", ".\"", res);
			res = f.str_replace("{", "\".", res);
			res = f.str_replace("\\n", "\n", res);}

		res = res+c.substring(s+1);
		
		s = getPosSub(res,ch);
		if(s==-1)return new String();
		resT = res.substring(s+1);
			
		buf = res.substring(0, s+1);
		
		int[] spec = getPosSpecChar(resT);
		int spe = getSpecChar(spec, 10);
		
		resT = resT.substring(spec[spe]+1);
		resT=f.ltrim(resT);
		res = result(buf, resT, spe);
		
		return res;}
	
	// определитель закрывающей кавычки в String
	public int getPosSub(String c,String st){
		int pos = c.indexOf(st, 1);
		while(pos>-1 && c.startsWith("\\", pos-1)) pos = c.indexOf(st, pos+1);
		return pos;}

	// обычная переменная парсится тут
	public String literalParse(String c){
		int[] spec = getPosSpecChar(c);
		// делаем проверку на тип символа(например точка или знак равно), вынося его в переменную spe
		int spe = getSpecChar(spec, 10);
		String t;
		// запись в переменную да или нет с учётом связи с другими методами, возвращает же устанваливаемое слово
		if (spe==6){ 	
			t = f.rtrim(c.substring(0, spec[spe]));
			String tValue = f.ltrim(c.substring(spec[spe]+1));
			
			int cur = searchL(t);
			if(cur==-1) {
				v.addElement(new L(t));
				cur = v.size()-1;
		}
			
			t = lineParse(tValue);	
			((L)v.elementAt(cur)).setValue(t);}
		
		else {
			String name = spec[spe]>-1 ? f.rtrim(c.substring(0,spec[spe])) : c;
			int cur = searchL(name);
			t = new String();
			String r = c.substring(spec[spe]+1);
			// An unknown variable reads as "" and, unless "@" turned err off, writes a message with
			// the current line number into the output.
			if(cur==-1) {if(err) sb.append("undefined variable '"+name+"' on line "+pl);}
			else t = ((L)v.elementAt(cur)).getValue();
			
			t=result(t, r, spe);}
		return t;}	
	
	// проверяет тип присваиваемого занчения выбирает его путём определения наличия в нём специальных символов.
	public String result(String t, String r, int spe){
		// Codes follow getPosSpecChar: 0 joins strings, 1 adds, 2 subtracts, 3 multiplies, 4 divides,
		// 5 takes the remainder, 8 stores the rest in out, 9 wraps the value in brackets for
		// argumentParse. Codes 1 to 5 throw NumberFormatException if a side is not a number.
		if (spe==0){t=t+".";t=t+lineParse(f.trim(r));}
		if (spe==1 || spe==2 || spe==3 || spe==4 || spe==5){
			r = f.ltrim(r);
			int[] spec = getPosSpecChar(r);
			int spec2 = getSpecChar(spec, 10);
			int d1 = Integer.parseInt(t);
			Integer.parseInt(spec[spec2]>-1 ? r.substring(0, spec[spec2]) : r);
			if(spe==1)t=String.valueOf(d1+Integer.parseInt(lineParse(r)));
			if(spe==2)t=String.valueOf(d1-Integer.parseInt(lineParse(r)));
			if(spe==3)t=String.valueOf(d1*Integer.parseInt(lineParse(r)));
			if(spe==4)t=String.valueOf(d1/Integer.parseInt(lineParse(r)));
			if(spe==5)t=String.valueOf(d1%Integer.parseInt(lineParse(r)));}
		if(spe==8) {
			out = r;
		}
		if(spe==9) {
			t = "["+t+"]"+lineParse(r);
		}
		return t;}
	
	// получает самый маленький спесьиал кэрактер
	public int getSpecChar(int[] eq, int start){
		for (int i=0; i<eq.length;i++) {
			if(eq[i]>-1){
				if(eq[start]==-1 || eq[i]<eq[start]){
					start=i;}}}
		return start;}
	
	public int[] getPosSpecChar(String c){
		// The index in this array is the code used by result() and getSpecChar().
		int[] eq = new int[11];
		eq[0] = c.indexOf(".");
		eq[1] = c.indexOf("+");
		eq[2] = c.indexOf("-");
		eq[3] = c.indexOf("*");
		eq[4] = c.indexOf("/");
		eq[5] = c.indexOf("%");
		eq[6] = c.indexOf("=");
		eq[7] = c.indexOf("(");
		eq[8] = c.indexOf(")");
		eq[9] = c.indexOf(",");
		eq[10] = c.indexOf(";");
		return eq;}
	
	/**
	 * Splits the bracketed pieces produced by code 9 into separate entries. The text after the
	 * last "]" becomes the final argument.
	 */
	public Vector argumentParse(String c){
		Vector list = new Vector();
		c=lineParse(c);
		int e = c.indexOf("]");	
		while(e>-1){
			if(c.startsWith("['")){
				if(!c.substring(0, e).endsWith("\\'"))
				if(c.substring(0, e).endsWith("'")){
					list.addElement(c.substring(1, e));
					c = c.substring(e+1);}
			}
			else if(c.startsWith("[\"")){
				if(!c.substring(0, e).endsWith("\\\""))
				if(c.substring(0, e).endsWith("\"")){
					list.addElement(c.substring(1, e));
					c = c.substring(e+1);}
			}
			else{
				list.addElement(c.substring(1, e));
				c = c.substring(e+1);}
			e = c.indexOf("]");}
		list.addElement(c);
		return list;}	
	
	/**
	 * If a name appears more than once, the last match wins.
	 */
	public int searchL(String name){
		int back = -1;
		for(int i=0;i<v.size();i++)
			if(((L)v.elementAt(i)).getName().equals(name))back=i;
		return back;}
	
	public P(Main mid){
		m=mid;	
		f = new F(this);
		pl=0;
		err = m.erreport;
		sb = new StringBuffer();
		out = new String();}
}
