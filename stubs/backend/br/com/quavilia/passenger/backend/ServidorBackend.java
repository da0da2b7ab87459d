// Substituto do servidor do app, com o mesmo protocolo; dados iniciais em dados.json, o resto em memória.
package br.com.quavilia.passenger.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class ServidorBackend {
    private final Dados dados;
    private final Random aleatorio = new Random();
    // Telefone (só dígitos) -> {token, código} do último SMS enviado.
    private final Map<String, String[]> codigosSms = new HashMap<>();
    private final Map<String, List<ObjetoPerdido>> objetosPerdidos = new HashMap<>();
    private JsonObject ultimaConfiguracao;
    private int proximoId = 1000;
    private HttpServer servidor;

    public ServidorBackend() throws IOException {
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/backend/dados.json"), StandardCharsets.UTF_8)) {
            dados = new Gson().fromJson(r, Dados.class);
        }
    }

    public static void main(String[] args) throws IOException {
        ServidorBackend s = new ServidorBackend().iniciar(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Servidor em " + s.getUrl());
    }

    public ServidorBackend iniciar(int porta) throws IOException {
        servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 0);
        servidor.createContext("/api/", this::atender);
        servidor.start();
        return this;
    }

    public void parar() {
        servidor.stop(0);
    }

    public String getUrl() {
        return "http://localhost:" + servidor.getAddress().getPort() + "/api/";
    }

    public synchronized String getCodigoSms(String telefone) {
        String[] enviado = codigosSms.get(digitos(telefone));
        return enviado == null ? null : enviado[1];
    }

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

    public synchronized JsonObject getUltimaConfiguracao() {
        return ultimaConfiguracao;
    }

    private void atender(HttpExchange troca) throws IOException {
        Resposta resposta;
        try {
            String corpo = new String(troca.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject req = corpo.isBlank() ? new JsonObject() : JsonParser.parseString(corpo).getAsJsonObject();
            resposta = responder(troca.getRequestURI().getPath().substring(5),
                    troca.getRequestHeaders().getFirst("appkey"), troca.getRequestHeaders().getFirst("clienteid"), req);
        } catch (RuntimeException e) {
            resposta = erro("Requisição inválida: " + e.getMessage());
        }
        byte[] saida = new Gson().toJson(resposta).getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(200, saida.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(saida);
        }
    }

    private synchronized Resposta responder(String caminho, String appKey, String clienteId, JsonObject req) {
        if (caminho.equals("ambientes")) {
            List<Object> lista = new ArrayList<>();
            for (Ambiente a : dados.ambientes) {
                List<Object> bandeiras = new ArrayList<>();
                for (String chave : a.bandeiras) {
                    bandeiras.add(mapa("appkey", chave, "nome", bandeira(chave).nome));
                }
                lista.add(mapa("nome", a.nome, "url", a.url.replace("{url}", getUrl()), "bandeiras", bandeiras));
            }
            return ok(lista);
        }
        Bandeira b = bandeira(appKey);
        if (b == null) {
            return erro("Chave de app desconhecida: " + appKey);
        }
        Cliente cliente = null;
        for (Cliente c : dados.clientes) {
            if (c.appkey.equals(b.appkey) && c.id.equals(clienteId)) {
                cliente = c;
            }
        }
        switch (caminho) {
            case "configuracao":
                ultimaConfiguracao = req;
                return ok(mapa("id", b.id, "nome", b.nome, "moto_taxi", b.moto_taxi,
                        "taxi_executivo", b.taxi_executivo, "permite_selecao_taxista", b.permite_selecao_taxista));
            case "obterTermoAtual":
                return ok(b.termo);
            case "obterCidadesBandeira":
                return ok(b.cidades);
            case "configuracaoCadastro":
                Cidade cidade = cidade(b, texto(req, "bandeiraId"));
                return cidade == null ? erro("Cidade não atendida pela bandeira " + b.nome)
                        : ok(mapa("cidade_id", cidade.id, "cidade_nome", cidade.nome));
            case "obterTipoLogin":
                String login = texto(req, "login");
                Cliente c = clientePorLogin(b, login);
                return ok(c == null ? "C" : !login.contains("@") ? "S" : c.fb_token != null ? "F" : "P");
            case "solicitarCodigoSms":
                String telefone = digitos(texto(req, "telefone"));
                if (telefone.length() < 10) {
                    return erro("Telefone inválido");
                }
                String[] enviado = {UUID.randomUUID().toString(), String.format("%04d", aleatorio.nextInt(10000))};
                codigosSms.put(telefone, enviado);
                System.out.println("SMS para " + telefone + ": código " + enviado[1]);
                return ok(enviado[0]);
            case "login":
                return login(b, req);
            case "cadastrarCliente":
                return cadastrar(b, req);
            case "esqueceuSenha":
                String email = texto(req, "email");
                Cliente dono = email != null && email.contains("@") ? clientePorLogin(b, email) : null;
                return dono == null ? erro("E-mail não cadastrado")
                        : ok("Enviamos para " + dono.email + " as instruções para definir sua senha.");
            case "obterDadosCliente":
                return cliente == null ? erro("Cliente não encontrado") : ok(loginJson(cliente));
            case "obterEnderecos":
                return cliente == null ? erro("Cliente não encontrado") : ok(cliente.enderecos);
            case "informarObjetoPerdido":
                return informarObjetoPerdido(cliente, req);
            default:
                return erro("Caminho desconhecido: " + caminho);
        }
    }

    private Resposta login(Bandeira b, JsonObject req) {
        String login = texto(req, "login");
        String fbToken = texto(req, "fb_access_token");
        if ("T".equals(texto(req, "tipoLogin"))) {
            String[] enviado = codigosSms.get(digitos(login));
            Cliente c = clientePorLogin(b, login);
            if (enviado == null || !enviado[0].equals(texto(req, "txmSmsToken"))
                    || !enviado[1].equals(texto(req, "smsCode"))) {
                return erro("Código de verificação inválido");
            }
            if (c == null) {
                return erro("Telefone não cadastrado");
            }
            codigosSms.remove(digitos(login));
            return ok(loginJson(c));
        }
        if (fbToken != null && !fbToken.isEmpty()) {
            for (Cliente c : dados.clientes) {
                if (c.appkey.equals(b.appkey) && fbToken.equals(c.fb_token)) {
                    return ok(loginJson(c));
                }
            }
            Resposta r = erro("E-mail do Facebook não cadastrado");
            r.validationErrors = List.of(mapa("field", "fb_email", "message", r.errors[0]));
            return r;
        }
        Cliente c = clientePorLogin(b, login);
        if (c == null) {
            return erro("Usuário não cadastrado");
        }
        return c.senha != null && c.senha.equals(texto(req, "senha")) ? ok(loginJson(c)) : erro("Senha inválida");
    }

    private Resposta cadastrar(Bandeira b, JsonObject req) {
        Cliente c = new Cliente();
        c.appkey = b.appkey;
        c.nome = vazioParaNulo(texto(req, "nome"));
        c.email = vazioParaNulo(texto(req, "email"));
        c.telefone = vazioParaNulo(digitos(texto(req, "telefone")));
        c.senha = vazioParaNulo(texto(req, "senha"));
        c.fb_token = vazioParaNulo(texto(req, "fb_access_token"));
        String cidadeId = vazioParaNulo(texto(req, "bandeira_id"));
        if (c.nome == null) {
            return erro("Informe o nome");
        }
        if (c.email == null && c.telefone == null || c.senha == null && c.fb_token == null) {
            return erro("Informe o e-mail ou o telefone e a senha");
        }
        if (clientePorLogin(b, c.email) != null || clientePorLogin(b, c.telefone) != null) {
            return erro("Cliente já cadastrado");
        }
        if (cidadeId != null && cidade(b, cidadeId) == null) {
            return erro("Cidade não atendida pela bandeira " + b.nome);
        }
        c.id = String.valueOf(proximoId++);
        c.enderecos = new ArrayList<>();
        dados.clientes.add(c);
        return ok(loginJson(c));
    }

    private Resposta informarObjetoPerdido(Cliente cliente, JsonObject req) {
        ObjetoPerdido o = new ObjetoPerdido();
        o.data = texto(req, "data");
        o.descricao = vazioParaNulo(texto(req, "descricao"));
        o.telefone = texto(req, "telefone");
        o.solicitacaoId = texto(req, "solicitacaoId");
        if (cliente == null) {
            return erro("Cliente não encontrado");
        }
        if (o.descricao == null || digitos(o.telefone).length() < 10) {
            return erro("Informe a descrição e um telefone válido");
        }
        o.id = String.valueOf(proximoId++);
        objetosPerdidos.computeIfAbsent(cliente.id, k -> new ArrayList<>()).add(o);
        return ok(mapa("id", o.id));
    }

    private Bandeira bandeira(String appKey) {
        for (Bandeira b : dados.bandeiras) {
            if (b.appkey.equalsIgnoreCase(appKey)) {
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

    // E-mail sem distinguir maiúsculas; telefone só pelos dígitos.
    private Cliente clientePorLogin(Bandeira b, String login) {
        String numero = digitos(login);
        for (Cliente c : dados.clientes) {
            if (c.appkey.equals(b.appkey) && login != null && (login.contains("@")
                    ? login.trim().equalsIgnoreCase(c.email) : !numero.isEmpty() && numero.equals(c.telefone))) {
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

    private static Resposta ok(Object response) {
        Resposta r = new Resposta();
        r.success = true;
        r.response = response;
        return r;
    }

    private static Resposta erro(String mensagem) {
        Resposta r = new Resposta();
        r.errors = new String[] {mensagem};
        return r;
    }

    private static class Resposta {
        boolean success;
        String[] errors;
        List<Object> validationErrors;
        Object response;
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
        Object termo;
    }

    private static class Cidade {
        int id;
        String nome;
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
        public List<Object> enderecos;
    }

    public static class ObjetoPerdido {
        public String id;
        public String data;
        public String descricao;
        public String telefone;
        public String solicitacaoId;
    }
}
