package es.selbezo.mipf.mi13;

import com.aeat.param.AnalizarLineaComandoException;
import com.aeat.param.AnalizarLineaComandos;

import es.selbezo.mipf.aplicacion.Aplicacion;
import es.selbezo.mipf.aplicacion.Constantes;
import es.selbezo.mipf.componentes.AEATLogger;
import es.selbezo.mipf.mi13.motor.PdfMipf;
import es.selbezo.mipf.mi13.motor.PdfMipfMI;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Ventana principal del programa: abre una declaración (la valida y la carga como el módulo de
 * impresión), la imprime, la exporta y configura la impresión, desde el menú Archivo.
 */
public class Mipf extends JFrame {

	private static final long serialVersionUID = 1L;

	/** Primer día de la campaña (ddmmaaaa). Es estático: se lee también sin ventana abierta. */
	public static final String FECHA_INICIO_CAMPANYA = "01042013";

	/** Código de impresión con que se ha arrancado (modelo y modo). */
	private final int codigo;
	/** Fichero de la declaración cargada, o null. */
	private File fichero = null;
	private final JLabel estado = new JLabel(" ");

	/** Ventana de espera: se muestra mientras se trabaja y se oculta para pedir datos. */
	class VentanaEspera extends JDialog implements Mipfj.Espera {

		private static final long serialVersionUID = 1L;

		VentanaEspera() {
			super(Mipf.this, "Espere, por favor");
			add(new JLabel("  Procesando...  "));
			pack();
			setLocationRelativeTo(Mipf.this);
		}

		public void pause() {
			setVisible(false);
		}

		public void resume() {
			setVisible(true);
		}
	}

	public Mipf(int codigo) {
		super("MIPF " + Constantes.getEjercicioString() + " - modelo " + codigo / 10);
		this.codigo = codigo;
		JMenu archivo = new JMenu("Archivo");
		archivo.add(opcion("Abrir declaración...", this::abrir));
		archivo.add(opcion("Imprimir...", () -> trabajar(this::imprimir)));
		archivo.add(opcion("Exportar", () -> trabajar(this::exportar)));
		archivo.add(opcion("Configurar impresión...", this::configurarImpresion));
		archivo.addSeparator();
		archivo.add(opcion("Salir", () -> System.exit(0)));
		JMenuBar menu = new JMenuBar();
		menu.add(archivo);
		setJMenuBar(menu);
		add(estado, BorderLayout.SOUTH);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(520, 200);
		setLocationRelativeTo(null);
	}

	private JMenuItem opcion(String texto, Runnable accion) {
		JMenuItem item = new JMenuItem(texto);
		item.addActionListener(e -> accion.run());
		return item;
	}

	/**
	 * Cierto si la versión de Java es posterior a la 10.
	 */
	public static boolean esVersionMayor10() {
		return Runtime.version().feature() > 10;
	}

	/**
	 * Hace la tarea fuera del hilo de la ventana, con la ventana de espera abierta.
	 */
	private void trabajar(Runnable tarea) {
		if (fichero == null) {
			JOptionPane.showMessageDialog(this, "Abra antes una declaración.");
			return;
		}
		Mipfj.getEspera().resume();
		new Thread(() -> {
			try {
				tarea.run();
			} finally {
				Mipfj.getEspera().pause();
			}
		}).start();
	}

	/**
	 * Pide un fichero de declaración, lo valida y lo carga en el motor de la aplicación, y
	 * muestra sus errores si los tiene.
	 */
	private void abrir() {
		JFileChooser selector = new JFileChooser(System.getProperty("user.dir"));
		if (selector.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) return;
		File elegido = selector.getSelectedFile();
		try {
			File resultado = File.createTempFile("mipf", ".txt");
			resultado.deleteOnExit();
			boolean cargada = cargar(codigo, elegido.getPath(), resultado.getPath());
			String mensajes = new String(Files.readAllBytes(resultado.toPath()), Charset.forName("ISO-8859-1"));
			if (cargada) {
				fichero = elegido;
				estado.setText("Declaración cargada: " + elegido.getName());
				if (!mensajes.isEmpty()) JOptionPane.showMessageDialog(this, mensajes, getTitle(), JOptionPane.WARNING_MESSAGE);
			} else {
				fichero = null;
				estado.setText(" ");
				JOptionPane.showMessageDialog(this, "La declaración tiene errores:\n" + mensajes, getTitle(), JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception e) {
			AEATLogger.getLogger().fatal("", e);
			JOptionPane.showMessageDialog(this, "No se pudo abrir la declaración: " + e.getMessage());
		}
	}

	/**
	 * Valida la declaración y la carga en el motor de la aplicación como el módulo de impresión
	 * con V=N, con el código terminado en 0, que no imprime.
	 * @param resultado fichero en el que quedan los errores y avisos
	 * @return false si tiene errores
	 */
	static boolean cargar(int codigo, String fichero, String resultado) throws AnalizarLineaComandoException {
		AnalizarLineaComandos acl = new AnalizarLineaComandos(Arrays.asList("E=" + fichero, "P=*[E]", "R=" + resultado, "V=N"), Mipfj.PARAMETROS);
		Mipfj.setbImprimirBorrador(false);
		return new PdfMipfMI().imprimirFichero(codigo / 10 * 10, fichero, null, acl);
	}

	private void imprimir() {
		if (!new PdfMipf().imprimirFichero(codigo, "P", fichero.getPath(), true, false)) {
			Mipfj.getEspera().pause();
			JOptionPane.showMessageDialog(this, "No se pudo imprimir la declaración; la causa queda en el registro.", getTitle(), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void exportar() {
		try {
			List<List<String>> ficheros = new PdfMipf().obtenerFicheros("P", null, 0);
			StringBuilder nombres = new StringBuilder("Ficheros exportados:");
			for (List<String> f : ficheros) if (!f.isEmpty()) nombres.append('\n').append(f.get(0));
			Mipfj.getEspera().pause();
			JOptionPane.showMessageDialog(this, nombres.toString());
		} catch (Exception e) {
			AEATLogger.getLogger().fatal("", e);
			Mipfj.getEspera().pause();
			JOptionPane.showMessageDialog(this, "Error al exportar: " + e.getMessage());
		}
	}

	/**
	 * Pide el programa visor de PDF y si se abren los PDF al terminar de imprimir, y los guarda en
	 * la configuración ("programa PDFs", "abrir PDFs").
	 */
	public void configurarImpresion() {
		JTextField programa = new JTextField(Aplicacion.configuracion().dameEntradaSinNull("programa PDFs"), 30);
		JCheckBox abrir = new JCheckBox("Abrir los PDF al terminar de imprimir",
				Aplicacion.configuracion().dameEntradaSinNull("abrir PDFs").equals("1"));
		JPanel panel = new JPanel(new GridLayout(3, 1));
		panel.add(new JLabel("Programa visor de PDF:"));
		panel.add(programa);
		panel.add(abrir);
		if (JOptionPane.showConfirmDialog(this, panel, "Configurar impresión", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
			Aplicacion.configuracion().escribeEntrada("programa PDFs", programa.getText().trim());
			Aplicacion.configuracion().escribeEntrada("abrir PDFs", abrir.isSelected() ? "1" : "0");
		}
	}
}
