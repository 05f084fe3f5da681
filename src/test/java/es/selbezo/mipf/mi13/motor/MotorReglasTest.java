/*
 * Builds the rules engine from the generated motor jar on an empty MIPF document and checks it end
 * to end: options, configuration tables, default values, records and pointers, freezing, the
 * resulting XML and the function interfaces. Each call of motor() builds a fresh engine, so every
 * test and every NIF row starts with no data. The NIF rows call functions by name, and they show
 * that the lookup ignores case.
 */
package es.selbezo.mipf.mi13.motor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.w3c.dom.Document;

import com.aeat.Configuracion.GestorConfiguracionXML;
import com.aeat.Utilidades.FreezerMotor;
import com.aeat.motorreglas.Motor.FactoriaMotor;
import com.aeat.motorreglas.Motor.IMotor;
import com.aeat.motorreglas.Motor.MotorReglas;

import es.selbezo.mipf.componentes.AEATHerramientas;
import es.selbezo.mipf.mi13.Mipfj;

/**
 * Motor de reglas construido con el jar del motor que se genera con el programa.
 */
class MotorReglasTest {

	private static IMotor motor() throws Exception {
		// A root element with no children, so the engine starts with nothing loaded and the
		// default values below become visible.
		Document vacio = AEATHerramientas.documento(new ByteArrayInputStream("<MIPF/>".getBytes("ISO-8859-1")));
		// The jar is looked up under the directory holding Mipfj's classes, so the generated jar
		// must be there.
		return FactoriaMotor.crearMotor(AEATHerramientas.obtenerDirectorioBase(Mipfj.class) + "/motor/motorMipf2013.jar", vacio);
	}

	@Test
	void motorDelJarConOpcionesEntradasYRegistros() throws Exception {
		IMotor motor = motor();
		// A single-model option lists one file, TRANSBOE lists 8, and an unknown option gives an
		// empty list rather than null.
		assertEquals(List.of("BOE130.xml"), motor.obtenerOpcion("TransBOE130"));
		assertEquals(8, motor.obtenerOpcion("TRANSBOE").size());
		assertTrue(motor.obtenerOpcion("NO_EXISTE").isEmpty());
		GestorConfiguracionXML gc = (GestorConfiguracionXML) motor.getGestorPrincipal().getClass("ClaseGestorConfiguracion");
		assertEquals("MIPF", gc.getTablaNivel(0).getIdTabla());
		// MIPF is the top-level table, DP and LIQ hang from it in that order, and the ADEUDO entry
		// belongs to LIQ.
		assertEquals(List.of("DP", "LIQ"), gc.getRelacionada("MIPF").getTablaRelacionada());
		assertEquals("LIQ", gc.getEntrada("ADEUDO").getPropiedad("IDTABLA"));
		// The tree is built first and must report no rule errors.
		motor.construirArbol(true);
		assertTrue(motor.getListaErroresEnReglas().isEmpty());

		// valores por defecto: DEFECTO de la entrada, "0" en los numéricos, "" en el texto
		assertEquals("0", motor.obtenerPartidaString("NUMJUSTIFICANTE"));
		assertEquals("DECLARANTE", motor.obtenerPartidaString("TITULAR"));
		assertEquals("0", motor.obtenerPartidaString("T030"));
		assertEquals("", motor.obtenerPartidaString("NIF"));
		// Asking for an entry that is not configured throws instead of returning a default.
		assertThrows(IllegalArgumentException.class, () -> motor.obtenerPartidaString("NO_EXISTE"));

		// registros y punteros
		motor.establecerPartida("NOMBRE", "ANA");
		// Each anniadirRegistro appends a LIQ record and moves the current pointer onto it. ADEUDO
		// therefore lands in the first LIQ and T030 in the second, whose zero-based position is 1.
		// NOMBRE stays in the single DP record.
		motor.anniadirRegistro("LIQ");
		motor.establecerPartida("ADEUDO", true);
		motor.anniadirRegistro("LIQ");
		motor.establecerPartida("T030", "12.50");
		assertEquals(1, motor.recordCount("DP"));
		assertEquals(1, motor.getPosicion("LIQ"));
		// A second pointer over MIPF keeps its own position: on it the first LIQ shows ADEUDO and
		// the default T030, while DEFAULT still sits on the second record.
		motor.createPtr("OTRO", "MIPF");
		motor.setCurrentPtr("OTRO");
		motor.moveFirst("LIQ");
		assertEquals("true", motor.obtenerPartidaString("ADEUDO"));
		assertEquals("0", motor.obtenerPartidaString("T030"));
		motor.setCurrentPtr("DEFAULT");
		assertEquals("12.50", motor.obtenerPartidaString("T030"));

		// congelado se escribe, pero no se anota como modificada
		FreezerMotor freezer = new FreezerMotor(motor);
		// While frozen, partidaModificada still writes the value and returns true, but the change
		// is left out of the modified list, which keeps insertion order.
		freezer.freezeCompleto();
		assertTrue(motor.partidaModificada("NUMJUSTIFICANTE", "1300000000017"));
		freezer.unfreeze();
		assertEquals("1300000000017", motor.obtenerPartidaString("NUMJUSTIFICANTE"));
		assertEquals(List.of("NOMBRE", "ADEUDO", "T030"), List.copyOf(((MotorReglas) motor).getPartidasModificadas()));

		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		StringWriter xml = new StringWriter();
		t.transform(new DOMSource((Document) motor.getDatos()), new StreamResult(xml));
		// The data document nests entries by their configured path, such as NOMBRE under
		// DP/NOMBRES and ADEUDO under LIQ/PAGO, and each LIQ record is its own element in creation
		// order.
		assertEquals("<MIPF><NUMJUSTIFICANTE>1300000000017</NUMJUSTIFICANTE><DP><NOMBRES><NOMBRE>ANA</NOMBRE></NOMBRES></DP>"
				+ "<LIQ><PAGO><ADEUDO>true</ADEUDO></PAGO></LIQ><LIQ><T030>12.50</T030></LIQ></MIPF>", xml.toString());

		// las demás funciones van a la clase del modelo
		assertSame(motor.getInterfazParaEjecutarFuncionesDelModelo(), motor.getInterfazParaEjecutarFuncionesDelModelo());
		assertTrue(motor.getInterfazParaEjecutarFuncionesDelModelo() instanceof FuncionesMipf);
		// ajustaNIF pads the digits of B123 with zeros to 8, giving B00000123.
		assertEquals("B00000123", motor.getInterfazParaEjecutarFunciones().ejecutarFuncion("ajustaNIF", new Object[] { "B123" }));
	}

	@ParameterizedTest
	@CsvSource({
		"nifvalido, 12345678Z, true",
		"nifvalido, 12345678A, false",
		"NIFFISICA, ' x1234567l ', true",
		"niffisica, Y1234567Z, false",
		"niffisica, K1234567L, true",
		"nifjuridica, X1234567L, false",
		"nifvalido, A58818501, true",
		"nifjuridica, A58818501, true",
		"niffisica, A58818501, false",
		"nifjuridica, A5881850A, false",
		"nifjuridica, Q2826000H, true",
		"nifjuridica, Q28260008, false",
		"nifjuridica, G2826000H, true",
	})
	void reglasDelNif(String funcion, String nif, boolean valido) throws Exception {
		// The named function's boolean result is compared directly; the row with spaces and lower
		// case is still accepted.
		assertEquals(valido, motor().getInterfazParaEjecutarFunciones().ejecutarFuncion(funcion, new Object[] { nif }));
	}
}
