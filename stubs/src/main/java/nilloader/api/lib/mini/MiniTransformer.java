// Stand-in for NilLoader's MiniTransformer: patches the class that its @Patch.Class names.
package nilloader.api.lib.mini;

import java.lang.reflect.Method;

import org.objectweb.asm.Opcodes;
import org.objectweb.asm.tree.*;

import nilloader.api.ASMTransformer;
import nilloader.api.lib.mini.annotation.Patch;

public abstract class MiniTransformer implements ASMTransformer, Opcodes {

	private final String target = getClass().getAnnotation(Patch.Class.class).value().replace('.', '/');

	@Override
	public boolean canTransform(ClassLoader loader, String className) {
		return target.equals(className);
	}

	protected boolean modifyClassStructure(ClassNode clazz) {
		return false;
	}

	@Override
	public boolean transform(ClassLoader loader, ClassNode clazz) {
		boolean changed = modifyClassStructure(clazz);
		for (Method patch : getClass().getMethods()) {
			Patch.Method at = patch.getAnnotation(Patch.Method.class);
			if (at == null)
				continue;
			MethodNode method = clazz.methods.stream().filter(mn -> at.value().equals(mn.name + mn.desc)).findAny().orElse(null);
			try {
				if (method != null)
					patch.invoke(this, new PatchContext(method));
				else if (!patch.isAnnotationPresent(Patch.Method.Optional.class))
					throw new IllegalStateException("No method " + at.value() + " in " + clazz.name);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		return changed;
	}

	protected MethodInsnNode INVOKESTATIC(String owner, String name, String desc) { return new MethodInsnNode(INVOKESTATIC, owner, name, desc); }
	protected MethodInsnNode INVOKEVIRTUAL(String owner, String name, String desc) { return new MethodInsnNode(INVOKEVIRTUAL, owner, name, desc); }
	protected VarInsnNode ALOAD(int slot) { return new VarInsnNode(ALOAD, slot); }
	protected VarInsnNode ILOAD(int slot) { return new VarInsnNode(ILOAD, slot); }
	protected VarInsnNode LLOAD(int slot) { return new VarInsnNode(LLOAD, slot); }
	protected InsnNode L2I() { return new InsnNode(L2I); }
	protected InsnNode IRETURN() { return new InsnNode(IRETURN); }
}
