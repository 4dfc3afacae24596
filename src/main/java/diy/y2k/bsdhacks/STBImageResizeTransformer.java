/*
 * Adds to STBImageResize a static nstbir_resize_uint8 that returns an int. It forwards all nine
 * arguments to nstbir_resize_uint8_srgb and narrows that call's long result to int. Nothing is
 * added if a method of that name already exists.
 */
package diy.y2k.bsdhacks;

import nilloader.api.lib.asm.Opcodes;
import nilloader.api.lib.asm.tree.ClassNode;
import nilloader.api.lib.asm.tree.MethodNode;
import nilloader.api.lib.mini.MiniTransformer;
import nilloader.api.lib.mini.annotation.Patch;

@Patch.Class("org.lwjgl.stb.STBImageResize")
public class STBImageResizeTransformer extends MiniTransformer {

	@Override
	protected boolean modifyClassStructure(ClassNode clazz) {
		if (clazz.methods.stream().filter(mn -> "nstbir_resize_uint8".equals(mn.name)).findAny().isPresent()) {
			BSDHacksInject.log.debug("nstbir_resize_uint8 method variant already exists in STBImageResize, skipping patch");
			return false;
		}
		MethodNode method = new MethodNode(Opcodes.ASM9, Opcodes.ACC_PUBLIC | Opcodes.ACC_STATIC
				| Opcodes.ACC_SYNTHETIC | Opcodes.ACC_DEPRECATED,
				"nstbir_resize_uint8", "(JIIIJIIII)I", null, null);
		// Each long takes two slots. The long in slots 0-1 puts the next ints at 2, 3 and 4, and
		// the long in slots 5-6 leaves the last ints at 7 to 10.
		method.instructions.add(LLOAD(0));
		method.instructions.add(ILOAD(2));
		method.instructions.add(ILOAD(3));
		method.instructions.add(ILOAD(4));
		method.instructions.add(LLOAD(5));
		method.instructions.add(ILOAD(7));
		method.instructions.add(ILOAD(8));
		method.instructions.add(ILOAD(9));
		method.instructions.add(ILOAD(10));
		method.instructions.add(INVOKESTATIC("org/lwjgl/stb/STBImageResize", "nstbir_resize_uint8_srgb", "(JIIIJIIII)J"));
		method.instructions.add(L2I());
		method.instructions.add(IRETURN());
		clazz.methods.add(method);
		BSDHacksInject.log.debug("Injected nstbir_resize_uint8 method variant into STBImageResize");
		return false;
	}

}
