/*
 * Sets a system property and registers four class transformers: three add missing methods to LWJGL
 * classes and one rewrites a lambda in GLX, all logging through the shared logger.
 */
package diy.y2k.bsdhacks;

import nilloader.api.ClassTransformer;
import nilloader.api.NilLogger;

public class BSDHacksInject implements Runnable {

	public static final NilLogger log = NilLogger.get("BSDHacks");

	@Override
	public void run() {
		System.setProperty("sodium.checks.issue2561", "false");

		ClassTransformer.register(new MallocStackCompatTransformer());
		ClassTransformer.register(new STBImageResizeTransformer());
		ClassTransformer.register(new TinyFileDialogsTransformer());

		ClassTransformer.register(new GLXTransformer());
	}
}
