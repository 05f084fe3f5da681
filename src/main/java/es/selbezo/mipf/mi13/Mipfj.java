package es.selbezo.mipf.mi13;

import com.aeat.param.AnalizarLineaComandoException;
import com.aeat.param.AnalizarLineaComandos;

import es.selbezo.mipf.aplicacion.Aplicacion;
import es.selbezo.mipf.aplicacion.Constantes;
import es.selbezo.mipf.componentes.AEATHerramientas;
import es.selbezo.mipf.mi13.motor.PdfMipfMI;

import java.util.Arrays;
import java.util.List;

/**
 * Arranque del programa. Sólo con el código de impresión abre la ventana principal; con un
 * fichero de entrada es el módulo de impresión:
 * <pre>Mipfj código E=entrada P=pdf R=resultado V=S|N</pre>
 * donde el código es uno de JMotorImpresion.PRN_* (modelo y modo de impresión), E el fichero de la
 * declaración, P el PDF ("*[E]" el nombre de la entrada, "***" la carpeta impres), R el fichero de
 * resultado o de errores y V S para sólo validar o N para validar e imprimir.
 */
public class Mipfj {

	/** Ventana de espera. */
	public interface Espera {
		public void pause();
		public void resume();
	}

	static final List<String> PARAMETROS = Arrays.asList("E", "P", "R", "V");
	private static final String USO = "Uso: Mipfj código [E=entrada P=pdf R=resultado V=S|N]";

	private static Mipf frame = null;
	private static Espera espera = null;
	private static int iModelo = 0;
	private static boolean bImprimirBorrador = false;

	public static void main(String[] args) {
		if (args.length == 1 && args[0].matches("[0-9]+")) {
			int codigo = Integer.parseInt(args[0]);
			iniciar(codigo);
			javax.swing.SwingUtilities.invokeLater(() -> {
				frame = new Mipf(codigo);
				espera = frame.new VentanaEspera();
				frame.setVisible(true);
			});
		} else {
			System.exit(ejecutar(args));
		}
	}

	/**
	 * Toma el modelo del código de impresión y apunta la aplicación al jar del motor, fuera del
	 * modo de módulo de impresión.
	 */
	static void iniciar(int codigo) {
		Constantes.setEsModuloDeImpresion(false);
		setiModelo(codigo / 10);
		Aplicacion.setMPathMotorJar(AEATHerramientas.obtenerDirectorioBase(Mipfj.class) + "/motor/motorMipf" + Constantes.getEjercicioString() + ".jar");
	}

	/**
	 * @return 0 si el fichero se valida (e imprime) bien, 1 si no y 2 si los parámetros no son
	 *         correctos
	 */
	public static int ejecutar(String[] args) {
		try {
			if (args.length == 0) throw new AnalizarLineaComandoException("Falta el código de impresión");
			int codigo = Integer.parseInt(args[0]);
			iniciar(codigo);
			AnalizarLineaComandos acl = new AnalizarLineaComandos(Arrays.asList(args).subList(1, args.length), PARAMETROS);
			for (String parametro : PARAMETROS) acl.getParametro(parametro);
			Constantes.setEsModuloDeImpresion(true);
			setbImprimirBorrador(false);
			return new PdfMipfMI().imprimirFichero(codigo, acl.getParametro("E"), null, acl) ? 0 : 1;
		} catch (NumberFormatException | AnalizarLineaComandoException e) {
			System.err.println(e.getMessage());
			System.err.println(USO);
			return 2;
		}
	}

	public static Mipf getFrame() {
		return frame;
	}

	public static Espera getEspera() {
		return espera;
	}

	public static int getiModelo() {
		return iModelo;
	}

	public static void setiModelo(int modelo) {
		iModelo = modelo;
	}

	public static String getsModelo() {
		return String.valueOf(iModelo);
	}

	public static boolean isbImprimirBorrador() {
		return bImprimirBorrador;
	}

	public static void setbImprimirBorrador(boolean b) {
		bImprimirBorrador = b;
	}
}
