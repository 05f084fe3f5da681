/*
 * Stand-in for the outside rules-engine framework com.aeat, which cannot be had: a small
 * working replacement written from what this project calls.
 */
package com.aeat.Utilidades;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Carga una clase por su nombre desde un jar y la crea con los argumentos dados.
 */
public class GeneradorDinamicoClases {

	public static Object loadClassFromJarFile(String rutaJar, String nombreClase, Object[] argumentosConstructor) throws Exception {
		URLClassLoader cargador = new URLClassLoader(new URL[]{new File(rutaJar).toURI().toURL()}, GeneradorDinamicoClases.class.getClassLoader());
		Class<?> clase = cargador.loadClass(nombreClase);
		for (Constructor<?> constructor : clase.getConstructors()) {
			Class<?>[] tipos = constructor.getParameterTypes();
			if (tipos.length != argumentosConstructor.length) continue;
			boolean valen = true;
			for (int i = 0; i < tipos.length; i++) {
				if (argumentosConstructor[i] != null && !tipos[i].isInstance(argumentosConstructor[i])) valen = false;
			}
			if (valen) return constructor.newInstance(argumentosConstructor);
		}
		throw new NoSuchMethodException("Sin constructor adecuado en " + nombreClase);
	}
}
