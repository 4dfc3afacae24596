// Stand-in for the game's Main, on LWJGL 3.2.3's API: Main <in.png> <out.png> <width> <height> scales a PNG.
package net.minecraft.client.main;

import static org.lwjgl.system.MemoryUtil.memAddress;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import com.mojang.blaze3d.platform.GLX;
import org.lwjgl.BufferUtils;
import org.lwjgl.glfw.GLFWImage;
import org.lwjgl.stb.*;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

public class Main {

	public static void main(String[] args) {
		var errors = new ArrayList<String>();
		GLX._initGlfw(errors);
		errors.forEach(System.out::println);
		// Arguments are read by position here, unlike the game's Main, which parses named launch
		// options such as --username.
		int w = Integer.parseInt(args[2]), h = Integer.parseInt(args[3]), n = w * h * 4;
		int[] inW = new int[1], inH = new int[1];
		ByteBuffer pixels = STBImage.stbi_load(args[0], inW, inH, new int[1], 4);
		if (pixels == null)
			throw new IllegalArgumentException(STBImage.stbi_failure_reason());
		try (MemoryStack stack = MemoryStack.stackPush()) {
			GLFWImage in = GLFWImage.mallocStack(stack).set(inW[0], inH[0], pixels);
			GLFWImage out = GLFWImage.callocStack().set(w, h, BufferUtils.createByteBuffer(n));
			STBImageResize.nstbir_resize_uint8(memAddress(in.pixels(1)), in.width(), in.height(), 0, memAddress(out.pixels(n)), w, h, 0, 4);
			boolean ok = STBImageWrite.stbi_write_png(args[1], w, h, 4, out.pixels(n), 0);
			TinyFileDialogs.tinyfd_messageBox("Main", (ok ? "Wrote " : "Could not write ") + args[1], "ok", "info", true);
		}
	}
}
