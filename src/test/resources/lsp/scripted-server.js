// A language server for the LSP tests of cases the real server never gives: it answers each request method with the
// result that the JSON file named on the command line holds for "method@line" (the line of the request's position)
// or else for "method" (null for methods not there).
const results = JSON.parse(require("fs").readFileSync(process.argv[2], "utf8"));
let buffer = Buffer.alloc(0);
function send(message) {
  const body = Buffer.from(JSON.stringify(message));
  process.stdout.write("Content-Length: " + body.length + "\r\n\r\n");
  process.stdout.write(body);
}
process.stdin.on("data", chunk => {
  buffer = Buffer.concat([buffer, chunk]);
  for (;;) {
    const headerEnd = buffer.indexOf("\r\n\r\n");
    if (headerEnd < 0) return;
    const length = Number(/Content-Length: (\d+)/i.exec(buffer.slice(0, headerEnd).toString())[1]);
    if (buffer.length < headerEnd + 4 + length) return;
    const message = JSON.parse(buffer.slice(headerEnd + 4, headerEnd + 4 + length).toString());
    buffer = buffer.slice(headerEnd + 4 + length);
    if (message.method === "exit") process.exit(0);
    if (message.id === undefined) continue;
    const result = message.method === "initialize"
      ? { capabilities: { textDocumentSync: 1, definitionProvider: true, signatureHelpProvider: { triggerCharacters: ["("] },
                          semanticTokensProvider: { legend: { tokenTypes: ["function"], tokenModifiers: [] }, full: true } } }
      : results[message.method + "@" + message.params?.position?.line] ?? results[message.method] ?? null;
    send({ jsonrpc: "2.0", id: message.id, result });
  }
});
