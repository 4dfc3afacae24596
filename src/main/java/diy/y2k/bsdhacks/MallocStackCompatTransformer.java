/*
 * Scans every non-interface LWJGL class for methods whose sole parameter is a MemoryStack and that
 * return an object, and adds two "...Stack" wrappers for each. One wrapper keeps the same
 * signature and passes its argument through. The other takes no parameter and supplies
 * MemoryStack.stackGet() instead. A class that already has mallocStack is left untouched. Wrappers
 * are gathered during the scan and appended afterwards.
 */
package diy.y2k.bsdhacks;

import java.util.ArrayList;
import java.util.regex.Pattern;

import nilloader.api.ASMTransformer;
import nilloader.api.lib.asm.Opcodes;
import nilloader.api.lib.asm.tree.ClassNode;
import nilloader.api.lib.asm.tree.MethodNode;

/**
 * Adds the "...Stack" method variants to LWJGL classes, delegating to the
 * methods that take a MemoryStack.
 */
public class MallocStackCompatTransformer implements ASMTransformer {

	/**
	 * Accepts both dotted and slashed names, e.g. "org.lwjgl.system.MemoryUtil" and
	 * "org/lwjgl/system/MemoryUtil"; the ^ anchors find() to the start of the name.
	 */
	private static final Pattern LWJGL_CLASS = Pattern.compile("^org[./]lwjgl[./]");

	@Override
	public boolean canTransform(ClassLoader loader, String className) {
		return LWJGL_CLASS.matcher(className).find();
	}

	@Override
	public boolean transform(ClassLoader loader, ClassNode clazz) {
		if ((clazz.access & Opcodes.ACC_INTERFACE) != 0)
			return false;
		ArrayList<MethodNode> newMethods = new ArrayList<>();
		for(MethodNode mn : clazz.methods) {
			// Returning here also discards any wrappers already built for earlier methods in this
			// loop.
			if (mn.name.equals("mallocStack")) {
				BSDHacksInject.log.debug("mallocStack method variant already exists in {}, skipping patch", clazz.name);
				return false;
			}
			// The closing parenthesis right after MemoryStack means descriptors with any further
			// parameters do not match, and the trailing L requires an object return type.
			if (mn.desc.startsWith("(Lorg/lwjgl/system/MemoryStack;)L")) {
				//found a malloc method probably
				boolean isStatic = (mn.access & Opcodes.ACC_STATIC) != 0;
				MethodNode explicit = new MethodNode(mn.access | Opcodes.ACC_SYNTHETIC | Opcodes.ACC_DEPRECATED,
						mn.name + "Stack", mn.desc, null, mn.exceptions.toArray(String[]::new));
				if (!isStatic)
					explicit.visitVarInsn(Opcodes.ALOAD, 0);
				// The MemoryStack argument is in slot 0 of a static method and in slot 1 of an
				// instance method, after this.
				explicit.visitVarInsn(Opcodes.ALOAD, isStatic ? 0 : 1);
				// INVOKESPECIAL calls this class's own method directly, without virtual dispatch.
				explicit.visitMethodInsn(isStatic ? Opcodes.INVOKESTATIC : Opcodes.INVOKESPECIAL,
						clazz.name, mn.name, mn.desc, false);
				explicit.visitInsn(Opcodes.ARETURN);
				newMethods.add(explicit);

				// Removing the parameter turns a descriptor "(Lorg/lwjgl/system/MemoryStack;)X"
				// into "()X", so this variant takes no arguments.
				MethodNode implicit = new MethodNode(mn.access | Opcodes.ACC_SYNTHETIC | Opcodes.ACC_DEPRECATED,
						mn.name + "Stack", mn.desc.replace("(Lorg/lwjgl/system/MemoryStack;)", "()"), null, mn.exceptions.toArray(String[]::new));
				if (!isStatic)
					implicit.visitVarInsn(Opcodes.ALOAD, 0);
				// The stack is pushed after this, so the original method receives it as its only
				// parameter.
				implicit.visitMethodInsn(Opcodes.INVOKESTATIC, "org/lwjgl/system/MemoryStack", "stackGet",
						"()Lorg/lwjgl/system/MemoryStack;", false);
				implicit.visitMethodInsn(isStatic ? Opcodes.INVOKESTATIC : Opcodes.INVOKESPECIAL,
						clazz.name, mn.name, mn.desc, false);
				implicit.visitInsn(Opcodes.ARETURN);
				newMethods.add(implicit);
				BSDHacksInject.log.debug("Injected {}{} and {}{} delegating to {}{} into {}", explicit.name, explicit.desc, implicit.name, implicit.desc, mn.name, mn.desc, clazz.name);
			}
		}
		// Adding to clazz.methods inside the loop would modify the list being iterated, so the
		// additions happen only here.
		newMethods.forEach(clazz.methods::add);
		return false;
	}

}
