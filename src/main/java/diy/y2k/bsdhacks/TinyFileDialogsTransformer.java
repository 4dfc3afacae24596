/*
 * Adds to TinyFileDialogs a tinyfd_messageBox overload whose last parameter and result are
 * boolean, wrapping the existing variant that takes and returns int. Any tinyfd_messageBox whose
 * descriptor ends in Z counts as already present and stops the patch.
 */
package diy.y2k.bsdhacks;

import nilloader.api.lib.asm.Opcodes;
import nilloader.api.lib.asm.tree.ClassNode;
import nilloader.api.lib.asm.tree.MethodNode;
import nilloader.api.lib.mini.MiniTransformer;
import nilloader.api.lib.mini.annotation.Patch;

@Patch.Class("org.lwjgl.util.tinyfd.TinyFileDialogs")
public class TinyFileDialogsTransformer extends MiniTransformer {

	@Override
	protected boolean modifyClassStructure(ClassNode clazz) {
		if (clazz.methods.stream().filter(mn -> "tinyfd_messageBox".equals(mn.name) && mn.desc.endsWith("Z")).findAny().isPresent()) {
			BSDHacksInject.log.debug("tinyfd_messageBox boolean method variant already exists in TinyFileDialogs, skipping patch");
			return false;
		}
		MethodNode method = new MethodNode(Opcodes.ASM9, Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC
				| Opcodes.ACC_SYNTHETIC | Opcodes.ACC_DEPRECATED,
				"tinyfd_messageBox", "(Ljava/lang/CharSequence;Ljava/lang/CharSequence;Ljava/lang/CharSequence;Ljava/lang/CharSequence;Z)Z", null, null);
		// Locals 0 to 3 hold the four CharSequence arguments, which are passed through unchanged.
		method.instructions.add(ALOAD(0));
		method.instructions.add(ALOAD(1));
		method.instructions.add(ALOAD(2));
		method.instructions.add(ALOAD(3));
		// The boolean in slot 4 is loaded with ILOAD and passed where the int variant expects an
		// int, because the JVM keeps booleans as ints on the operand stack.
		method.instructions.add(ILOAD(4));
		method.instructions.add(INVOKESTATIC("org/lwjgl/util/tinyfd/TinyFileDialogs", "tinyfd_messageBox", "(Ljava/lang/CharSequence;Ljava/lang/CharSequence;Ljava/lang/CharSequence;Ljava/lang/CharSequence;I)I"));
		// The int result is returned as the boolean with no conversion instruction.
		method.instructions.add(IRETURN());
		clazz.methods.add(method);
		BSDHacksInject.log.debug("Injected tinyfd_messageBox boolean method variant into TinyFileDialogs");
		return false;
	}

}
