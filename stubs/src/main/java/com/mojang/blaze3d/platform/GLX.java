// Stand-in for the game's GLX: its GLFW start-up, whose error callback the mod patches.
package com.mojang.blaze3d.platform;

import java.util.List;

import org.lwjgl.glfw.GLFW;

public class GLX {

	public static void _initGlfw(List<String> errors) {
		// A lambda, so that the error callback is GLX's second.
		Runtime.getRuntime().addShutdownHook(new Thread(() -> GLFW.glfwTerminate()));
		GLFW.glfwSetErrorCallback((error, description) -> errors.add(String.format("GLFW error: [0x%X]%s", error, description)));
		GLFW.glfwInit();
	}
}
