// Stand-in for the chain node (a host program, not rebuilt): answers the SDK stand-in's JSON
// requests on 127.0.0.1 at the port of dralatia.ip.1, compiles with solc, runs contracts in
// @ethereumjs/evm and keeps its state in memory. Transactions are confirmed in blocks every 300 ms;
// until then their receipt answers code 401.
const fs = require('fs');
const http = require('http');
const path = require('path');
const solc = require('solc');
const { createEVM } = require('@ethereumjs/evm');
const { Account, bytesToHex, createAddressFromString, ecrecover, hexToBytes, publicToAddress, utf8ToBytes } = require('@ethereumjs/util');
const { keccak_256 } = require('@noble/hashes/sha3.js');

const settings = fs.readFileSync(path.join(__dirname, '../../src/main/resources/dralatia.properties'), 'utf8');
const port = Number(/^dralatia\.ip\.1\s*=\s*[^:\s]+:(\d+)/m.exec(settings)[1]);
const pending = [];
const receipts = new Map();
let evm;

const hex = (s) => hexToBytes('0x' + String(s).replace(/^0x/, ''));
const address = (s) => createAddressFromString('0x' + String(s).replace(/^0x/, ''));

function compile(source) {
  const input = { language: 'Solidity', sources: { 'source.sol': { content: source } },
    settings: { outputSelection: { '*': { '*': ['abi', 'evm.bytecode.object'] } } } };
  const output = JSON.parse(solc.compile(JSON.stringify(input)));
  const errors = (output.errors || []).filter((e) => e.severity === 'error');
  if (errors.length) return { code: 301, message: errors.map((e) => e.formattedMessage).join('\n') };
  const result = { bin: [], abi: [], types: [] };
  for (const [name, contract] of Object.entries(output.contracts['source.sol'])) {
    result.bin.push(contract.evm.bytecode.object);
    result.abi.push(JSON.stringify(contract.abi));
    result.types.push(name);
  }
  return { code: 0, result };
}

// the signer of a transaction is the address recovered from its signature (r, s, v) over the
// keccak-256 hash of from|to|payload|timestamp|nonce
function signer(tx) {
  const message = [tx.from, tx.to || '', tx.payload, tx.timestamp, tx.nonce].join('|');
  const signature = hex(tx.signature);
  const publicKey = ecrecover(keccak_256(utf8ToBytes(message)), BigInt(signature[64]),
    signature.slice(0, 32), signature.slice(32, 64));
  return bytesToHex(publicToAddress(publicKey));
}

async function execute(method, tx, txHash) {
  if (!tx.signature || signer(tx) !== address(tx.from).toString()) return { code: 403, message: 'bad signature' };
  const deploy = method === 'deployContract';
  if (!deploy && !tx.to) return { code: 301, message: 'no contract address' };
  const run = await evm.runCall({ caller: address(tx.from), to: deploy ? undefined : address(tx.to),
    data: hex(tx.payload), gasLimit: 30000000n });
  // the sender's nonce counts its transactions, so each deployment gets a new address
  const sender = (await evm.stateManager.getAccount(address(tx.from))) || new Account();
  sender.nonce += 1n;
  await evm.stateManager.putAccount(address(tx.from), sender);
  if (run.execResult.exceptionError) {
    return { code: deploy ? 404 : 402, message: run.execResult.exceptionError.error };
  }
  const result = { txHash, ret: bytesToHex(run.execResult.returnValue) };
  if (deploy) result.contractAddress = run.createdAddress.toString();
  return { code: 0, result };
}

async function mine() {
  for (const [method, tx, txHash] of pending.splice(0)) {
    try {
      receipts.set(txHash, await execute(method, tx, txHash));
    } catch (e) {
      receipts.set(txHash, { code: 301, message: String(e.message || e) });
    }
  }
  setTimeout(mine, 300);
}

function answer(method, params) {
  if (method === 'compileContract') return compile(params[0]);
  if (method === 'getTransactionReceipt') return receipts.get(params[0]) || { code: 401, message: 'not confirmed' };
  if (method === 'deployContract' || method === 'invokeContract') {
    const txHash = bytesToHex(keccak_256(utf8ToBytes(JSON.stringify(params[0]))));
    pending.push([method, params[0], txHash]);
    return { code: 0, result: txHash };
  }
  return { code: 301, message: 'unknown method ' + method };
}

createEVM().then((created) => {
  evm = created;
  mine();
  http.createServer((req, res) => {
    let body = '';
    req.on('data', (chunk) => { body += chunk; });
    req.on('end', () => {
      let reply;
      try {
        const request = JSON.parse(body);
        reply = answer(request.method, request.params || []);
      } catch (e) {
        reply = { code: 500, message: String(e.message || e) };
      }
      res.writeHead(200, { 'Content-Type': 'application/json' });
      res.end(JSON.stringify(reply));
    });
  }).listen(port, '127.0.0.1', () => console.log('node stand-in listening on 127.0.0.1:' + port));
});
