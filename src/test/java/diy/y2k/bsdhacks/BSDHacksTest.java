/*
 * These tests check the mod's class transformers, running under the agent that the existing
 * comment below names. methodsAfter builds a bare ClassNode with the given access flags and static
 * method stubs, then runs one transformer's ClassNode pass on it directly, so the method count
 * shows whether anything was added. The LWJGL tests look up methods by name and parameter types
 * through reflection. They therefore compile without those signatures, but they fail with
 * NoSuchMethodException if the signatures are absent at run time.
 */
package diy.y2k.bsdhacks;

import static nilloader.api.lib.asm.Opcodes.*;
import static org.junit.jupiter.api.Assertions.*;
import static org.lwjgl.system.MemoryUtil.memAddress;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.stb.STBImageResize;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

import com.mojang.blaze3d.platform.GLX;
import nilloader.api.ASMTransformer;
import nilloader.api.lib.asm.tree.*;

// Runs under the NilLoader stand-in's agent (see pom.xml).
class BSDHacksTest {

	/**
	 * Each entry is split at its first '(', so "mallocStack()V" gives the name "mallocStack" and
	 * the descriptor "()V".
	 */
	static int methodsAfter(ASMTransformer transformer, int access, String... methods) {
		ClassNode clazz = new ClassNode();
		clazz.access = access;
		for (String method : methods)
			clazz.methods.add(new MethodNode(ACC_STATIC, method.split("\\(")[0], method.substring(method.indexOf('(')), null, null));
		// The loader is null and the returned flag is ignored, because only the method list is
		// checked.
		transformer.transform(null, clazz);
		return clazz.methods.size();
	}

	@Test
	void skipped() {
		// The expected counts equal the number of stubs given, so none of these cases may gain a
		// method.
		assertEquals(1, methodsAfter(new MallocStackCompatTransformer(), ACC_INTERFACE, "malloc(Lorg/lwjgl/system/MemoryStack;)LS;"));
		assertEquals(2, methodsAfter(new MallocStackCompatTransformer(), 0, "malloc(Lorg/lwjgl/system/MemoryStack;)LS;", "mallocStack()V"));
		assertEquals(1, methodsAfter(new STBImageResizeTransformer(), 0, "nstbir_resize_uint8()V"));
		assertEquals(1, methodsAfter(new TinyFileDialogsTransformer(), 0, "tinyfd_messageBox()Z"));
	}

	@Test
	void start() {
		// The property has to be set by the time the agent has started the mod.
		assertEquals("false", System.getProperty("sodium.checks.issue2561"));
	}

	@Test
	void stackVariantsOnLwjgl() throws Exception {
		try (MemoryStack stack = MemoryStack.stackPush()) {
			int top = stack.getPointer();
			GLFWImage.class.getMethod("mallocStack", MemoryStack.class).invoke(null, stack);
			GLFWImage.class.getMethod("callocStack").invoke(null);
			// Each allocation moves the stack pointer down by GLFWImage.SIZEOF. Two allocations
			// from one pushed stack therefore leave it 2 * SIZEOF below top, which shows that the
			// argument-less callocStack drew from the same stack.
			assertEquals(top - 2 * GLFWImage.SIZEOF, stack.getPointer());
		}
	}

	@Test
	void resize() throws Exception {
		// Red over blue, two pixels wide, made one wide.
		ByteBuffer in = BufferUtils.createByteBuffer(16).putLong(0, 0xff0000ff_ff0000ffL).putLong(8, 0xffff0000_ffff0000L);
		ByteBuffer out = BufferUtils.createByteBuffer(8);
		// The arguments are: input address, 2x2, stride 0; output address, 1x2, stride 0; and 4
		// channels.
		STBImageResize.class.getMethod("nstbir_resize_uint8", long.class, int.class, int.class, int.class, long.class, int.class, int.class, int.class, int.class)
				.invoke(null, memAddress(in), 2, 2, 0, memAddress(out), 1, 2, 0, 4);
		// Each input row repeats a single colour, so shrinking the width keeps that colour, and
		// the output's two pixels are the two rows' colours.
		assertEquals(0xffff0000_ff0000ffL, out.getLong(0));
	}

	@Test
	void booleanMessageBox() throws Exception {
		// Asks which tool tinyfd would use; shows nothing.
		TinyFileDialogs.class.getMethod("tinyfd_messageBox", CharSequence.class, CharSequence.class, CharSequence.class, CharSequence.class, boolean.class)
				.invoke(null, "tinyfd_query", "", "ok", "info", true);
		// tinyfd_response holds the answer to the query, so a non-empty response shows that the
		// boolean overload ran.
		assertFalse(TinyFileDialogs.tinyfd_getGlobalChar(TinyFileDialogs.tinyfd_response).isEmpty());
	}

	@Test
	void glfwErrorAsText() {
		var errors = new ArrayList<String>();
		GLX._initGlfw(errors);
		// get(0) throws if GLFW reported no error. The pattern requires a non-digit right after
		// the ']' that closes the error code in GLX's format.
		assertTrue(errors.get(0).matches(".*\\]\\D.*"), errors.get(0));
	}
}
