/**
 * Holds a name fixed at construction and a changeable string value that starts as an empty string
 * rather than null.
 */
public class L {

	String name, value;

	public String getName() {
		return name;}

	public String getValue() {
		return value;}

	public void setValue(String value) {
		this.value=value;}

	public L(String name) {
		this.name=name;
		value = new String();}
}
