/*
 * Exercises the print and export work of the main window through PdfMipf without opening any
 * dialog. Before each test the program is initialised for the model 130 print code and the sample
 * is loaded, so the rules engine holds that declaration. A test that needs another model
 * initialises and loads it itself. Output goes to a temporary directory per test.
 */
package es.selbezo.mipf.mi13;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import es.selbezo.mipf.aplicacion.Aplicacion;
import es.selbezo.mipf.mi13.motor.PdfMipf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Los trabajos de la ventana principal sin sus diálogos: imprimir y exportar la declaración
 * cargada.
 */
class VentanaPrincipalTest {

	/**
	 * Relative to the working directory, so these tests expect to run from the project root.
	 */
	private static final String DECLARACION = "src/test/resources/declaraciones/m130.txt";

	@TempDir
	Path dir;

	@BeforeEach
	void cargarDeclaracion() throws Exception {
		Mipfj.iniciar(JMotorImpresionCodigos.PRN_130);
		assertTrue(Mipf.cargar(JMotorImpresionCodigos.PRN_130, DECLARACION, dir.resolve("errores").toString()));
	}

	@Test
	void imprimeLaDeclaracionCargadaConSuJustificante() throws Exception {
		File pdf = dir.resolve("ventana.pdf").toFile();
		// The receipt number is read from the engine after loading; it is the value the printed
		// page must carry.
		String justificante = Aplicacion.getMotorReglas().obtenerPartidaString("NUMJUSTIFICANTE");
		// The double-brace subclass sets the output file before printing.
		assertTrue(new PdfMipf() {{ setFile(pdf); }}.imprimirFichero(JMotorImpresionCodigos.PRN_130, "P", DECLARACION, false, false));
		assertTrue(new PdfTextExtractor(new PdfReader(pdf.getPath())).getTextFromPage(1).contains(justificante));
	}

	@Test
	void exportaUnRegistroQueSeImportaConLasMismasPartidas() throws Exception {
		// Each entry holds a file path followed by its contents; trimming hides any difference in
		// the final line break.
		List<List<String>> ficheros = new PdfMipf().obtenerFicheros("P", null, 0);
		String original = new String(Files.readAllBytes(Path.of(DECLARACION)), StandardCharsets.ISO_8859_1);
		assertEquals(original.trim(), ficheros.get(0).get(1).trim());
		// Loading the exported file again must also succeed, which closes the export and import
		// round trip.
		assertTrue(Mipf.cargar(JMotorImpresionCodigos.PRN_130, ficheros.get(0).get(0), dir.resolve("errores2").toString()));
	}

	@Test
	void abreLaDeclaracionDeUnaEntidadConElAvisoDeBorradorYNoLaImprime() throws Exception {
		Path entrada = dir.resolve("m115.txt");
		Files.writeString(entrada, Files.readString(Path.of("src/test/resources/declaraciones/m115.txt"), StandardCharsets.ISO_8859_1).replace("12345678Z", "A58818501"), StandardCharsets.ISO_8859_1);
		// Re-initialises for code 1152 before loading the entity declaration, on top of the 130
		// setup done before the test.
		Mipfj.iniciar(1152);
		assertTrue(Mipf.cargar(1152, entrada.toString(), dir.resolve("avisos").toString()));
		assertTrue(Files.readString(dir.resolve("avisos"), StandardCharsets.ISO_8859_1).startsWith("EMERCAN"));
		File pdf = dir.resolve("ventana.pdf").toFile();
		// With the draft notice present, printing returns false and leaves no PDF behind.
		assertFalse(new PdfMipf() {{ setFile(pdf); }}.imprimirFichero(1152, "P", entrada.toString(), false, false));
		assertFalse(pdf.exists());
	}

	/** El código de impresión del modelo 130. */
	private interface JMotorImpresionCodigos {
		/**
		 * Interface fields are implicitly static and final, so this only aliases the engine's
		 * print code under a shorter name.
		 */
		int PRN_130 = es.selbezo.mipf.mi13.MotorImp.JMotorImpresion.PRN_130_IMPRESION;
	}
}
