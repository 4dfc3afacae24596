// Stand-in for NilLoader's NilLogger: prints to stderr under the logger's name.
package nilloader.api;

public record NilLogger(String name) {

	public static NilLogger get(String name) {
		return new NilLogger(name);
	}

	public void debug(String message, Object... args) {
		System.err.println("[" + name + "] " + String.format(message.replace("%", "%%").replace("{}", "%s"), args));
	}
}
