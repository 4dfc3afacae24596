// Stand-in for NilLoader's agent: starts the mod that its argument names, then applies the registered transformers.
package nilloader;

import java.lang.instrument.*;
import java.security.ProtectionDomain;
import java.util.Scanner;

import nilloader.api.ClassTransformer;

public class NilAgent implements ClassFileTransformer {

	public static void premain(String id, Instrumentation inst) throws Exception {
		Scanner css = new Scanner(ClassLoader.getSystemResourceAsStream(id + ".nilmod.css"));
		css.findWithinHorizon("premain\\s*:\\s*\"([^\"]+)\"", 0);
		((Runnable) Class.forName(css.match().group(1)).getConstructor().newInstance()).run();
		inst.addTransformer(new NilAgent());
	}

	@Override
	public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] classBytes) {
		try {
			for (ClassTransformer transformer : ClassTransformer.REGISTERED)
				classBytes = transformer.transform(loader, className, classBytes);
			return classBytes;
		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		}
	}
}
