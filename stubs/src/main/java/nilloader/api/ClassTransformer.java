// Stand-in for NilLoader's ClassTransformer: the agent applies those registered, in order.
package nilloader.api;

import java.util.ArrayList;
import java.util.List;

public interface ClassTransformer {

	List<ClassTransformer> REGISTERED = new ArrayList<>();

	byte[] transform(ClassLoader loader, String className, byte[] classBytes);

	static void register(ClassTransformer transformer) {
		REGISTERED.add(transformer);
	}
}
