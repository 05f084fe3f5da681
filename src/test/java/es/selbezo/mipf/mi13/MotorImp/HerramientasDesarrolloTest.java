/*
 * Runs two development tools through their main methods and checks what they write to disk. The
 * first lists the addError calls of the model 111 validation into a text file. The second
 * regenerates the print XSD in the source tree and compares its element paths with the tables and
 * entries of the motor configuration XML. Both tests use fixed paths, one outside the project and
 * the others relative to the working directory, so they depend on where they run.
 */
package es.selbezo.mipf.mi13.MotorImp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import es.selbezo.mipf.mi13.motor.EstructuraDatosParaImpresion;

class HerramientasDesarrolloTest {

	@Test
	void laListaDeErroresTieneLasLlamadasDeValidaEsp111() throws Exception {
		// The list is deleted first so that a file left by an earlier run cannot satisfy the
		// check.
		File lista = new File("c:/errores.txt");
		lista.delete();
		EstructuraDatosParaImpresion.main(new String[0]);
		List<String> lineas = Files.readAllLines(lista.toPath(), StandardCharsets.ISO_8859_1);
		// Only the first 16 lines are compared, in order and with repeats, down to the spacing and
		// second argument of each call.
		assertEquals(List.of("addError(\"BUFF1\");", "addError(\"EJER\");", "addError(\"PERIODO\");", "addError(\"PERIODO\");",
				"addError(\"NIF\");", "addError(\"APES_RAZON\",1);", "addError(\"APES_RAZON\");", "addError(\"APES_RAZON\", 2);",
				"addError(\"T030\",1);", "addError(\"T030\",2);", "addError(\"CCC\",2);", "addError(\"CCC\",1);", "addError(\"CCC\");",
				"addError(\"ZJUSTIFI\");", "addError(\"ZJUSTIFI\", 1);", "addError(\"111\",r);"), lineas.subList(0, 16));
	}

	/** El esquema escrito en el fuente declara cada tabla y cada partida de la configuración, anidadas por relación y ruta. */
	@Test
	void elEsquemaDeclaraLasTablasYPartidasDeLaConfiguracion() throws Exception {
		File xsd = new File("src/main/resources/es/selbezo/mipf/mi13/MotorImp/MIPF2013.xsd");
		// Resetting the timestamp to 0 lets the next check prove that the generator really rewrote
		// the file.
		xsd.setLastModified(0);
		GeneradorXSDParaImpresion.main(new String[0]);
		assertTrue(xsd.lastModified() > 0, "no se ha escrito el esquema");

		Element conf = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("src/main/motor/Configuracion.xml")).getDocumentElement();
		// Maps each table to its slash path from the MIPF root; each RELACIONADA extends its
		// parent's path, so a parent must appear before its children in the document or the
		// child's path starts with null.
		Map<String, String> rutaTabla = new HashMap<>(Map.of("MIPF", "MIPF"));
		NodeList rel = conf.getElementsByTagName("RELACIONADA");
		for (int i = 0; i < rel.getLength(); i++) {
			Element r = (Element) rel.item(i);
			rutaTabla.put(r.getAttribute("TABLARELACIONADA"), rutaTabla.get(r.getAttribute("TABLA")) + "/" + r.getAttribute("TABLARELACIONADA"));
		}
		Set<String> esperado = new TreeSet<>(rutaTabla.values());
		NodeList ent = conf.getElementsByTagName("ENTRADA");
		for (int i = 0; i < ent.getLength(); i++) {
			Element e = (Element) ent.item(i);
			String ruta = rutaTabla.get(e.getAttribute("IDTABLA")) + "/" + e.getAttribute("RUTA");
			esperado.add(ruta);
			// Besides the entry's own path, its enclosing group (the path without its last
			// segment) must also be declared as an element.
			esperado.add(ruta.substring(0, ruta.lastIndexOf('/')));
		}

		Set<String> declarado = new TreeSet<>();
		NodeList el = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xsd).getElementsByTagName("xs:element");
		for (int i = 0; i < el.getLength(); i++) {
			String ruta = "";
			// Walks up through the ancestors and prefixes the name of each xs:element, so schema
			// nesting becomes the same slash path; other nodes in between are skipped.
			for (org.w3c.dom.Node n = el.item(i); n != null; n = n.getParentNode())
				if ("xs:element".equals(n.getNodeName())) ruta = "/" + ((Element) n).getAttribute("name") + ruta;
			declarado.add(ruta.substring(1));
		}
		// Both sides are sorted sets, so order and duplicates do not matter, but any missing or
		// extra element fails.
		assertEquals(esperado, declarado);
	}
}
