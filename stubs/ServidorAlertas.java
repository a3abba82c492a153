// Substituto (stand-in) do servidor www.alertas.example, que não pode ser alcançado daqui.
// Serve, em 127.0.0.1:80, os arquivos de stubs/dados pelo caminho da requisição (GET ou POST);
// um caminho de pasta serve o index.json dela, e um caminho que não existe responde 404.
// Uso: java stubs/ServidorAlertas.java [pasta de dados]

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

public class ServidorAlertas {
	public static void main(String[] args) throws Exception {
		Path dados = Path.of(args.length > 0 ? args[0] : "stubs/dados").toAbsolutePath().normalize();
		HttpServer servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		servidor.createContext("/", troca -> {
			troca.getRequestBody().readAllBytes();
			Path arquivo = dados.resolve(troca.getRequestURI().getPath().substring(1)).normalize();
			if (Files.isDirectory(arquivo))
				arquivo = arquivo.resolve("index.json");

			int status = 200;
			byte[] corpo;
			if (arquivo.startsWith(dados) && Files.isRegularFile(arquivo)) {
				corpo = Files.readAllBytes(arquivo);
			} else {
				status = 404;
				corpo = "Not Found".getBytes();
			}
			troca.sendResponseHeaders(status, corpo.length);
			troca.getResponseBody().write(corpo);
			troca.close();
		});
		servidor.start();
	}
}
