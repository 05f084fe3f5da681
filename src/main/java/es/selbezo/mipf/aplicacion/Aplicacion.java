package es.selbezo.mipf.aplicacion;

import com.aeat.motorreglas.Motor.IMotor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Estado de la aplicación: el motor de reglas cargado, el jar de configuración del motor, los
 * textos y la configuración del usuario.
 */
public class Aplicacion {

	/** Configuración del usuario, por entradas con nombre. */
	public interface Configuracion {
		public String dameEntrada(String clave);
		public String dameEntradaSinNull(String clave);
		public void escribeEntrada(String clave, String valor);
	}

	/**
	 * Configuración guardada en un fichero de propiedades: el de la propiedad del sistema
	 * mipf.configuracion, o mipf13.cfg en la carpeta del usuario.
	 */
	private static class ConfiguracionFichero implements Configuracion {

		private final File fichero;
		private final Properties entradas = new Properties();

		ConfiguracionFichero(File fichero) {
			this.fichero = fichero;
			if (fichero.exists()) {
				try (InputStream entrada = new FileInputStream(fichero)) {
					entradas.load(entrada);
				} catch (Exception e) {
					es.selbezo.mipf.componentes.AEATLogger.getLogger().warn(e);
				}
			}
		}

		public String dameEntrada(String clave) {
			return entradas.getProperty(clave);
		}

		public String dameEntradaSinNull(String clave) {
			return entradas.getProperty(clave, "");
		}

		public void escribeEntrada(String clave, String valor) {
			entradas.setProperty(clave, valor);
			try (OutputStream salida = new FileOutputStream(fichero)) {
				entradas.store(salida, "MIPF " + Constantes.getEjercicioString());
			} catch (Exception e) {
				es.selbezo.mipf.componentes.AEATLogger.getLogger().warn(e);
			}
		}
	}

	private static IMotor motorReglas = null;
	private static String mPathMotorJar = null;
	private static Configuracion configuracion = null;
	private static ResourceBundle mResource = null;

	public static IMotor getMotorReglas() {
		return motorReglas;
	}

	public static void setMotorReglas(IMotor motor) {
		motorReglas = motor;
	}

	public static String getMPathMotorJar() {
		return mPathMotorJar;
	}

	public static void setMPathMotorJar(String ruta) {
		mPathMotorJar = ruta;
	}

	public static ResourceBundle getmResource() {
		if (mResource == null) mResource = ResourceBundle.getBundle("es.selbezo.mipf.aplicacion.mensajes");
		return mResource;
	}

	/**
	 * Modo ECR, que el usuario da al arrancar con -Dmipf.ecr=true.
	 */
	public static boolean isECR() {
		return Boolean.getBoolean("mipf.ecr");
	}

	public static Configuracion configuracion() {
		if (configuracion == null) {
			String ruta = System.getProperty("mipf.configuracion");
			configuracion = new ConfiguracionFichero(ruta != null ? new File(ruta) : new File(System.getProperty("user.home"), "mipf13.cfg"));
		}
		return configuracion;
	}
}
