/*
 * Substituto do servidor do app: o servidor verdadeiro não está disponível aqui, então este é um
 * servidor pequeno que funciona de verdade, com o mesmo protocolo (POST <url>/api/<caminho>, JSON,
 * cabeçalhos appkey e clienteid). Os dados iniciais vêm de stubs/backend/dados.json; cadastros,
 * códigos SMS e objetos perdidos ficam em memória. O "envio" de SMS imprime o código no console.
 * Os testes e o Start o rodam no mesmo processo; o main o roda sozinho (porta padrão 8089).
 */
package br.com.quavilia.passenger.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ServidorBackend {
    public static final String DADOS_PADRAO = "stubs/backend/dados.json";

    private final Dados dados;
    private final SecureRandom aleatorio = new SecureRandom();
    private final Map<String, CodigoSms> codigosPorToken = new HashMap<>();
    private final Map<String, String> ultimoCodigoPorTelefone = new HashMap<>();
    private final Map<String, List<ObjetoPerdido>> objetosPerdidos = new HashMap<>();
    private int proximoId = 1000;
    private HttpServer servidor;

    public ServidorBackend() throws IOException {
        this(DADOS_PADRAO);
    }

    public ServidorBackend(String caminhoDados) throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get(caminhoDados), StandardCharsets.UTF_8)) {
            dados = new Gson().fromJson(r, Dados.class);
        }
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ServidorBackend s = new ServidorBackend(args.length > 1 ? args[1] : DADOS_PADRAO).iniciar(porta);
        System.out.println("Servidor em " + s.getUrl());
    }

    public ServidorBackend iniciar(int porta) throws IOException {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext("/api/", this::atender);
        servidor.start();
        return this;
    }

    public void parar() {
        if (servidor != null) {
            servidor.stop(0);
            servidor = null;
        }
    }

    public String getUrl() {
        return "http://localhost:" + servidor.getAddress().getPort() + "/api/";
    }

    /** Último código SMS emitido para o telefone (compara só os dígitos), ou null. */
    public synchronized String getCodigoSms(String telefone) {
        return ultimoCodigoPorTelefone.get(digitos(telefone));
    }

    /** Cliente de qualquer bandeira com esse e-mail ou telefone, ou null. */
    public synchronized Cliente getCliente(String login) {
        for (Bandeira b : dados.bandeiras) {
            Cliente c = clientePorLogin(b, login);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    public synchronized List<ObjetoPerdido> getObjetosPerdidos(String clienteId) {
        return new ArrayList<>(objetosPerdidos.getOrDefault(clienteId, new ArrayList<>()));
    }

    private void atender(HttpExchange troca) throws IOException {
        Resposta resposta;
        try (InputStream in = troca.getRequestBody()) {
            String corpo = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            JsonElement json = corpo.isBlank() ? null : JsonParser.parseString(corpo);
            JsonObject req = json != null && json.isJsonObject() ? json.getAsJsonObject() : new JsonObject();
            String caminho = troca.getRequestURI().getPath().substring("/api/".length());
            resposta = responder(caminho, troca.getRequestHeaders().getFirst("appkey"),
                    troca.getRequestHeaders().getFirst("clienteid"), req);
        } catch (RuntimeException e) {
            resposta = Resposta.erro("Requisição inválida: " + e.getMessage());
        }
        byte[] saida = new Gson().toJson(resposta).getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(resposta.naoEncontrado ? 404 : 200, saida.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(saida);
        }
    }

    private synchronized Resposta responder(String caminho, String appKey, String clienteId, JsonObject req) {
        if (caminho.equals("ambientes")) {
            return ambientes();
        }
        Bandeira b = bandeira(appKey);
        if (b == null) {
            return Resposta.erro("Chave de app desconhecida: " + appKey);
        }
        Cliente cliente = clienteId == null ? null : clientePorId(b, clienteId);
        switch (caminho) {
            case "configuracao":
                return Resposta.ok(configuracao(b));
            case "obterTermoAtual":
                return Resposta.ok(b.termo);
            case "obterCidadesBandeira":
                return Resposta.ok(b.cidades);
            case "configuracaoCadastro":
                return configuracaoCadastro(b, texto(req, "bandeiraId"));
            case "obterTipoLogin":
                return Resposta.ok(tipoLogin(b, texto(req, "login")));
            case "solicitarCodigoSms":
                return solicitarCodigoSms(texto(req, "telefone"));
            case "login":
                return login(b, req);
            case "cadastrarCliente":
                return cadastrar(b, req);
            case "esqueceuSenha":
                return esqueceuSenha(b, texto(req, "email"));
            case "obterDadosCliente":
                return cliente == null ? Resposta.erro("Cliente não encontrado") : Resposta.ok(loginJson(cliente));
            case "obterEnderecos":
                return cliente == null ? Resposta.erro("Cliente não encontrado") : Resposta.ok(cliente.enderecos);
            case "informarObjetoPerdido":
                return informarObjetoPerdido(cliente, req);
            default:
                Resposta r = Resposta.erro("Caminho desconhecido: " + caminho);
                r.naoEncontrado = true;
                return r;
        }
    }

    private Resposta ambientes() {
        List<Map<String, Object>> lista = new ArrayList<>();
        for (Ambiente a : dados.ambientes) {
            List<Map<String, Object>> bandeiras = new ArrayList<>();
            for (String chave : a.bandeiras) {
                bandeiras.add(mapa("appkey", chave, "nome", bandeira(chave).nome));
            }
            lista.add(mapa("nome", a.nome, "url", a.url.replace("{url}", getUrl()), "bandeiras", bandeiras));
        }
        return Resposta.ok(lista);
    }

    private Map<String, Object> configuracao(Bandeira b) {
        return mapa("id", b.id, "nome", b.nome, "moto_taxi", b.moto_taxi, "taxi_executivo", b.taxi_executivo,
                "permite_selecao_taxista", b.permite_selecao_taxista);
    }

    private Resposta configuracaoCadastro(Bandeira b, String cidadeId) {
        Cidade c = cidade(b, cidadeId);
        if (c == null) {
            return Resposta.erro("Cidade não atendida pela bandeira " + b.nome);
        }
        return Resposta.ok(mapa("cidade_id", c.id, "cidade_nome", c.nome));
    }

    private String tipoLogin(Bandeira b, String login) {
        Cliente c = clientePorLogin(b, login);
        if (c == null) {
            return "C";
        }
        if (!login.contains("@")) {
            return "S";
        }
        return c.fb_token != null ? "F" : "P";
    }

    private Resposta solicitarCodigoSms(String telefone) {
        String numero = digitos(telefone);
        if (numero.length() < 10) {
            return Resposta.erro("Telefone inválido");
        }
        String codigo = String.format("%04d", aleatorio.nextInt(10000));
        String token = UUID.randomUUID().toString();
        codigosPorToken.put(token, new CodigoSms(numero, codigo));
        ultimoCodigoPorTelefone.put(numero, codigo);
        System.out.println("SMS para " + numero + ": código " + codigo);
        return Resposta.ok(token);
    }

    private Resposta login(Bandeira b, JsonObject req) {
        String login = texto(req, "login");
        String fbToken = texto(req, "fb_access_token");
        if ("T".equals(texto(req, "tipoLogin"))) {
            CodigoSms enviado = codigosPorToken.get(String.valueOf(texto(req, "txmSmsToken")));
            if (enviado == null || !enviado.telefone.equals(digitos(login))
                    || !enviado.codigo.equals(texto(req, "smsCode"))) {
                return Resposta.erro("Código de verificação inválido");
            }
            Cliente c = clientePorLogin(b, login);
            if (c == null) {
                return Resposta.erro("Telefone não cadastrado");
            }
            codigosPorToken.remove(texto(req, "txmSmsToken"));
            return Resposta.ok(loginJson(c));
        }
        if (fbToken != null && !fbToken.isEmpty()) {
            for (Cliente c : dados.clientes) {
                if (c.appkey.equals(b.appkey) && fbToken.equals(c.fb_token)) {
                    return Resposta.ok(loginJson(c));
                }
            }
            Resposta r = Resposta.erro("E-mail do Facebook não cadastrado");
            r.validationErrors = new Erro[] {new Erro("fb_email", "E-mail do Facebook não cadastrado")};
            return r;
        }
        Cliente c = clientePorLogin(b, login);
        if (c == null) {
            return Resposta.erro("Usuário não cadastrado");
        }
        if (c.senha == null || !c.senha.equals(texto(req, "senha"))) {
            return Resposta.erro("Senha inválida");
        }
        return Resposta.ok(loginJson(c));
    }

    private Resposta cadastrar(Bandeira b, JsonObject req) {
        Cliente c = new Cliente();
        c.appkey = b.appkey;
        c.nome = texto(req, "nome");
        c.email = vazioParaNulo(texto(req, "email"));
        c.telefone = vazioParaNulo(digitos(texto(req, "telefone")));
        c.senha = vazioParaNulo(texto(req, "senha"));
        c.fb_token = vazioParaNulo(texto(req, "fb_access_token"));
        String cidadeId = vazioParaNulo(texto(req, "bandeira_id"));
        if (c.nome == null || c.nome.isBlank()) {
            return Resposta.erro("Informe o nome");
        }
        if (c.email != null && !c.email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return Resposta.erro("E-mail inválido");
        }
        if (c.telefone != null && c.telefone.length() < 10) {
            return Resposta.erro("Telefone inválido");
        }
        if (c.email == null && c.telefone == null && c.fb_token == null) {
            return Resposta.erro("Informe o e-mail ou o telefone");
        }
        if (c.senha == null && c.fb_token == null) {
            return Resposta.erro("Informe a senha");
        }
        if ((c.email != null && clientePorLogin(b, c.email) != null)
                || (c.telefone != null && clientePorLogin(b, c.telefone) != null)) {
            return Resposta.erro("Cliente já cadastrado");
        }
        if (cidadeId != null && cidade(b, cidadeId) == null) {
            return Resposta.erro("Cidade não atendida pela bandeira " + b.nome);
        }
        c.id = String.valueOf(proximoId++);
        c.enderecos = new ArrayList<>();
        dados.clientes.add(c);
        return Resposta.ok(loginJson(c));
    }

    private Resposta esqueceuSenha(Bandeira b, String email) {
        Cliente c = email != null && email.contains("@") ? clientePorLogin(b, email) : null;
        if (c == null) {
            return Resposta.erro("E-mail não cadastrado");
        }
        return Resposta.ok("Enviamos para " + c.email + " as instruções para definir sua senha.");
    }

    private Resposta informarObjetoPerdido(Cliente cliente, JsonObject req) {
        if (cliente == null) {
            return Resposta.erro("Cliente não encontrado");
        }
        ObjetoPerdido o = new ObjetoPerdido();
        o.data = texto(req, "data");
        o.descricao = texto(req, "descricao");
        o.telefone = texto(req, "telefone");
        o.solicitacaoId = texto(req, "solicitacaoId");
        if (o.descricao == null || o.descricao.isBlank()) {
            return Resposta.erro("Descreva o objeto perdido");
        }
        if (digitos(o.telefone).length() < 10) {
            return Resposta.erro("Telefone inválido");
        }
        o.id = String.valueOf(proximoId++);
        objetosPerdidos.computeIfAbsent(cliente.id, k -> new ArrayList<>()).add(o);
        return Resposta.ok(mapa("id", o.id));
    }

    private Bandeira bandeira(String appKey) {
        for (Bandeira b : dados.bandeiras) {
            if (b.appkey.equalsIgnoreCase(String.valueOf(appKey))) {
                return b;
            }
        }
        return null;
    }

    private static Cidade cidade(Bandeira b, String id) {
        for (Cidade c : b.cidades) {
            if (String.valueOf(c.id).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Cliente clientePorId(Bandeira b, String id) {
        for (Cliente c : dados.clientes) {
            if (c.appkey.equals(b.appkey) && c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Cliente clientePorLogin(Bandeira b, String login) {
        if (login == null || login.isBlank()) {
            return null;
        }
        boolean email = login.contains("@");
        String numero = digitos(login);
        for (Cliente c : dados.clientes) {
            if (!c.appkey.equals(b.appkey)) {
                continue;
            }
            if (email ? login.trim().equalsIgnoreCase(c.email)
                    : !numero.isEmpty() && numero.equals(digitos(c.telefone))) {
                return c;
            }
        }
        return null;
    }

    private static Map<String, Object> loginJson(Cliente c) {
        return mapa("id", c.id, "nome", c.nome, "email", c.email, "telefone", c.telefone);
    }

    private static Map<String, Object> mapa(Object... chavesValores) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < chavesValores.length; i += 2) {
            m.put((String) chavesValores[i], chavesValores[i + 1]);
        }
        return m;
    }

    private static String texto(JsonObject req, String campo) {
        JsonElement e = req.get(campo);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String digitos(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    private static String vazioParaNulo(String s) {
        return s == null || s.isBlank() ? null : s.trim();
    }

    private static class Resposta {
        boolean success;
        String[] errors;
        Erro[] validationErrors;
        Object response;
        transient boolean naoEncontrado;

        static Resposta ok(Object response) {
            Resposta r = new Resposta();
            r.success = true;
            r.response = response;
            return r;
        }

        static Resposta erro(String mensagem) {
            Resposta r = new Resposta();
            r.errors = new String[] {mensagem};
            return r;
        }
    }

    private static class Erro {
        String field;
        String message;

        Erro(String field, String message) {
            this.field = field;
            this.message = message;
        }
    }

    private static class CodigoSms {
        final String telefone;
        final String codigo;

        CodigoSms(String telefone, String codigo) {
            this.telefone = telefone;
            this.codigo = codigo;
        }
    }

    private static class Dados {
        List<Bandeira> bandeiras;
        List<Cliente> clientes;
        List<Ambiente> ambientes;
    }

    private static class Bandeira {
        int id;
        String appkey;
        String nome;
        boolean moto_taxi;
        boolean taxi_executivo;
        boolean permite_selecao_taxista;
        List<Cidade> cidades;
        Termo termo;
    }

    private static class Cidade {
        int id;
        String nome;
    }

    private static class Termo {
        int id;
        String titulo;
        String texto;
    }

    private static class Ambiente {
        String nome;
        String url;
        List<String> bandeiras;
    }

    public static class Cliente {
        public String id;
        public String appkey;
        public String nome;
        public String email;
        public String telefone;
        public String senha;
        public String fb_token;
        public List<Endereco> enderecos;
    }

    public static class Endereco {
        public String nome;
        public String endereco;
        public double lat;
        public double lng;
    }

    public static class ObjetoPerdido {
        public String id;
        public String data;
        public String descricao;
        public String telefone;
        public String solicitacaoId;
    }
}
