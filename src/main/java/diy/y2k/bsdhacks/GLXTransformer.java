/*
 * Patches a lambda in GLX's GLFW setup so that a raw native pointer, once boxed as a Long, is
 * replaced on the stack by the UTF-8 string it points to.
 */
package diy.y2k.bsdhacks;

import nilloader.api.lib.asm.tree.AbstractInsnNode;
import nilloader.api.lib.mini.MiniTransformer;
import nilloader.api.lib.mini.PatchContext;
import nilloader.api.lib.mini.annotation.Patch;

@Patch.Class("com.mojang.blaze3d.platform.GLX")
public class GLXTransformer extends MiniTransformer {

	// turns the boxed description pointer into a string via MemoryUtil.memUTF8
	@Patch.Method("lambda$_initGlfw$1(Ljava/util/List;IJ)V")
	@Patch.Method.Optional
	public void patchInitGlfw(PatchContext ctx) {
		// Looks for the Long.valueOf(J) call; if it is not found, the method body is left
		// unchanged.
		PatchContext.SearchResult res = ctx.search(new AbstractInsnNode[] {
			INVOKESTATIC("java/lang/Long", "valueOf", "(J)Ljava/lang/Long;")
		});
		if (res.isSuccessful()) {
			// Inserting right after the boxing call unboxes the Long again and hands the pointer
			// to memUTF8, so the next instruction receives a String where it had a Long.
			res.jumpAfter();
			ctx.add(new AbstractInsnNode[] {
				INVOKEVIRTUAL("java/lang/Long", "longValue", "()J"),
				INVOKESTATIC("org/lwjgl/system/MemoryUtil", "memUTF8", "(J)Ljava/lang/String;")
			});
		}
	}

}
