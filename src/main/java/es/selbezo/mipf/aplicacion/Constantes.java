package es.selbezo.mipf.aplicacion;

/**
 * Constantes del programa: ejercicio, modelo, versión y modo de funcionamiento.
 */
public class Constantes {

	private static final int EJERCICIO = 2013;
	private static final String MODELO = "MIPF";
	private static final String VERSION = "1.00";
	private static final String DIRECTORIO_IMAGENES = "/es/selbezo/mipf/mi13/imagenes/";

	/** Cierto cuando el programa funciona como módulo de impresión (con fichero de entrada). */
	private static boolean esModuloDeImpresion = false;

	public static int getEjercicio() {
		return EJERCICIO;
	}

	public static String getEjercicioString() {
		return String.valueOf(EJERCICIO);
	}

	public static String getEjer() {
		return getEjercicioString().substring(2);
	}

	public static String getModelo() {
		return MODELO;
	}

	public static String getVersion() {
		return VERSION;
	}

	public static String getDirectorioImagenes() {
		return DIRECTORIO_IMAGENES;
	}

	public static void setEsModuloDeImpresion(boolean valor) {
		esModuloDeImpresion = valor;
	}

	public static boolean isEsModuloDeImpresion() {
		return esModuloDeImpresion;
	}
}
