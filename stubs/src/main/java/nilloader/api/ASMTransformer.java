// Stand-in for NilLoader's ASMTransformer: hands it the classes that it can transform as ClassNodes.
package nilloader.api;

import org.objectweb.asm.*;
import org.objectweb.asm.tree.ClassNode;

public interface ASMTransformer extends ClassTransformer {

	boolean canTransform(ClassLoader loader, String className);

	// True when control flow changed, so that frames are computed.
	boolean transform(ClassLoader loader, ClassNode clazz);

	@Override
	default byte[] transform(ClassLoader loader, String className, byte[] classBytes) {
		if (!canTransform(loader, className))
			return classBytes;
		ClassNode clazz = new ClassNode();
		new ClassReader(classBytes).accept(clazz, 0);
		ClassWriter writer = new ClassWriter(transform(loader, clazz) ? ClassWriter.COMPUTE_FRAMES : ClassWriter.COMPUTE_MAXS);
		clazz.accept(writer);
		return writer.toByteArray();
	}
}
