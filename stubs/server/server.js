// Stand-in for the app's server, for local runs and tests: in-memory (seeded from users.json,
// nothing saved), not the real service. HTTP + Socket.IO on 127.0.0.1, port env PORT (default 8090).
const http = require('http');
const { Server } = require('socket.io');
const seed = require('./users.json');

const PNG = Buffer.from('iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==', 'base64');
// UI strings and reply bodies: English|Persian, one a line (English is also the key).
const FA = `chats|گفتگوها
new chat|گفتگوی جدید
video call|تماس تصویری
profile|پروفایل
search username or name|جستجوی نام کاربری یا نام
suggested|پیشنهادی
custom filter|فیلتر دلخواه
custom search|جستجوی دلخواه
min age|حداقل سن
max age|حداکثر سن
male|مرد
female|زن
both|هر دو
near me|نزدیک من
online|آنلاین
search|جستجو
Create VideoCall Room|ساخت اتاق تماس تصویری
cancel|لغو
see information|مشاهده اطلاعات
block list|لیست مسدودها
rules|قوانین
share|اشتراک‌گذاری
contact support|تماس با پشتیبانی
exit|خروج
change language|تغییر زبان
privacy and policy|حریم خصوصی و سیاست‌ها
delete messages|حذف پیام‌ها
block / unblock|مسدود / رفع مسدودی
report|گزارش
remove friend|حذف دوست
view profile|مشاهده پروفایل
plans|طرح‌ها
free licence|اشتراک رایگان
please turn off your VPN|لطفاً VPN خود را خاموش کنید
language|زبان
close|بستن
ok|تأیید
message|پیام
send|ارسال
username|نام کاربری
name|نام
age|سن
location|موقعیت
about|درباره
save|ذخیره
blocked users|کاربران مسدود
likes|پسندها
Please wait ...|لطفاً صبر کنید ...
Remove from friends list?|از لیست دوستان حذف شود؟
Send a violation report?|گزارش تخلف ارسال شود؟
delete all message|حذف همه پیام‌ها
yes|بله
no|خیر
username copied|نام کاربری کپی شد
user blocked|کاربر مسدود شد
user unblocked|کاربر از مسدودی خارج شد
English|انگلیسی
Persian|فارسی
you are blocked|شما مسدود شده‌اید
user not found|کاربر پیدا نشد
report sent|گزارش ارسال شد
you need a licence to start a video call|برای شروع تماس تصویری به اشتراک نیاز دارید
username is taken|این نام کاربری گرفته شده است
profile saved|پروفایل ذخیره شد
purchase not verified|خرید تأیید نشد`;

const users = Object.create(null); // username -> stored user (relative image names)
for (const u of seed.users) users[u.username] = { ...u };
let friends = seed.friends.map(p => [...p]); // [a, b] pairs
let messages = seed.messages.map((m, i) => ({ id: String(i + 1), ...m, type: 'private', seen: false }));
const likes = [], blocks = []; // [from, to] pairs
const reports = []; // [from, to, time]
const sockets = new Map(); // username -> Set of sockets
let nextId = messages.length + 1, lastTime = 0;

function now() { // "YYYY-MM-DD HH:MM:SS" local time, strictly increasing by at least a second
  lastTime = Math.max(Math.floor(Date.now() / 1000) * 1000, lastTime + 1000);
  const t = new Date(lastTime - new Date(lastTime).getTimezoneOffset() * 60000);
  return t.toISOString().slice(0, 19).replace('T', ' ');
}
const isPair = (x, y, a, b) => (x === a && y === b) || (x === b && y === a);
const isFriend = (a, b) => friends.some(p => isPair(p[0], p[1], a, b));
function toggle(list, a, b) { // add or remove [a, b]; true when it was there
  const i = list.findIndex(p => p[0] === a && p[1] === b);
  if (i < 0) list.push([a, b]); else list.splice(i, 1);
  return i >= 0;
}
const online = u => sockets.has(u); // empty sets are dropped
const img = (b, p) => `${b}/img/${p}`;
const pairMsgs = (a, b) => messages.filter(m => isPair(m.username_sender, m.username_receiver, a, b));

function entry(name, b) { // a user as sent to the app; b = this server's base URL
  const u = users[name]; // stored: username, name, profile, IMG_badge, age, gender, location, about
  return { ...u, profile: u.profile.split(',').map(p => img(b, p)).join(','), IMG_badge: img(b, u.IMG_badge),
    online: online(name) ? 'online' : 'offline', like: String(likes.filter(p => p[1] === name).length), type: 'private' };
}
function msgOut(m, b) { // a stored message plus the sender's name, profile, IMG_badge
  const { name, profile, IMG_badge } = entry(m.username_sender, b);
  return { ...m, name, profile, IMG_badge };
}
function init(me, b) {
  const list = friends.filter(p => p.includes(me)).map(p => (p[0] === me ? p[1] : p[0])).map(f => {
    const last = pairMsgs(me, f).pop(); // messages are kept in id order
    return { ...entry(f, b), last_message: last ? last.message : '', last_message_time: last ? last.time : '',
      last_message_id: last ? last.id : '', last_message_username: last ? last.username_sender : '' };
  }).sort((x, y) => y.last_message_time.localeCompare(x.last_message_time));
  const own = entry(me, b);
  return { friends_list: list, user_details: own, my_profile: own.profile, my_location: own.location,
    url_rules: b + '/rules', plan_1: '10,7', plan_2: '20,15', plan_3: '30,30', plan_4: '50,40', can_use_free_licence: false };
}
function emitTo(name, event, make) { // make(base) builds the payload for each socket's own Host
  for (const s of sockets.get(name) || []) s.emit(event, make(s.data.base));
}

function handle(req, res) {
  let body = '';
  req.on('data', c => { body += c; });
  req.on('end', () => {
    const url = new URL(req.url, 'http://x');
    const q = new URLSearchParams(body), b = 'http://' + req.headers.host;
    const send = (type, data) => { res.writeHead(200, { 'Content-Type': type }); res.end(data); };
    if (url.pathname.startsWith('/img/')) return send('image/png', PNG);
    if (url.pathname === '/ip_api') return send('text/plain', q.get('lang') === 'fa' ? 'ir' : 'us');
    if (url.pathname === '/config_api') {
      const c = { socket_url: { en: b, fa: b }, support_username: { en: 'support', fa: 'support' }, $: { en: '$', fa: 'تومان' } };
      for (const [en, fa] of FA.split('\n').map(l => l.split('|'))) c[en] = { en, fa };
      return send('application/json', JSON.stringify({ lang_content: c, lang_list: [
        { body: 'English', img: b + '/img/en.png', symbol: 'en' }, { body: 'Persian', img: b + '/img/fa.png', symbol: 'fa' }] }));
    }
    send('text/plain; charset=utf-8', `Local stand-in page for ${url.pathname}`);
  });
}

const server = http.createServer(handle);
const io = new Server(server);

io.on('connection', socket => {
  socket.data.base = 'http://' + socket.handshake.headers.host;
  const drop = () => {
    const set = sockets.get(socket.data.user);
    if (set) { set.delete(socket); if (!set.size) sockets.delete(socket.data.user); }
  };
  // Each app event: parse, identify the socket as `username` (creating an unknown user), run, reply on the same event.
  const on = (event, fn, needTarget) => socket.on(event, d => {
    d = d || {};
    const me = String(d.username || '').trim();
    if (!me) return;
    if (!users[me]) users[me] = { username: me, name: me, profile: me + '.png', IMG_badge: 'badge.png', age: '', gender: '', location: '', about: '' };
    if (socket.data.user !== me) {
      drop();
      socket.data.user = me;
      if (!sockets.has(me)) sockets.set(me, new Set());
      sockets.get(me).add(socket);
    }
    if (needTarget && !users[d.username_target]) return socket.emit(event, { result: 'error', body: 'user not found' });
    try {
      const r = fn(d, me, socket.data.base);
      if (r !== undefined) socket.emit(event, r);
    } catch (e) { console.error(event, e); }
  });
  socket.on('disconnect', drop);

  on('initialize_', (d, me, b) => init(me, b));

  on('search_', (d, me, b) => {
    const t = String(d.target || '').toLowerCase(), min = Number(d.age_min) || 0, max = Number(d.age_max) || Infinity;
    const g = d.male_female, loc = d.location;
    const ok = {
      suggested: u => !isFriend(me, u.username) && u.username !== 'support',
      search: u => u.name.toLowerCase().includes(t) || u.username.toLowerCase().includes(t),
      custom: u => (Number(u.age) || 0) >= min && (Number(u.age) || 0) <= max && (g === 'both' || !g || u.gender === g) &&
        (!loc || u.location === loc) && (d.online !== 'online' || online(u.username))
    }[d.type] || (() => false);
    return { list: Object.values(users).filter(u => u.username !== me && ok(u)).map(u => entry(u.username, b)) };
  });

  on('SendMessage_', (d, me) => {
    const to = d.username_target;
    if (blocks.some(p => p[0] === to && p[1] === me)) return { body: 'you are blocked' };
    const m = { id: String(nextId++), username_sender: me, username_receiver: to, message: String(d.message || ''),
      time: now(), type: 'private', seen: false };
    messages.push(m);
    const isNew = !isFriend(me, to);
    if (isNew) friends.push([me, to]);
    for (const side of new Set([me, to])) {
      emitTo(side, 'SendMessage_', b => (isNew ? { ...msgOut(m, b), initialize: init(side, b) } : msgOut(m, b)));
    }
  }, true);

  on('ChatList_', (d, me, b) => {
    const chats = pairMsgs(me, d.username_target).reverse();
    chats.forEach(m => { if (m.username_receiver === me) m.seen = true; });
    return { user_details: entry(d.username_target, b), chats: chats.map(m => msgOut(m, b)) };
  }, true);

  on('ClearChats_', (d, me, b) => {
    messages = messages.filter(m => !isPair(m.username_sender, m.username_receiver, me, d.username_target));
    socket.emit('initialize_', init(me, b)); // the friends list follows the change
    return { result: 'success' };
  });

  on('RemoveFriend_', (d, me, b) => {
    friends = friends.filter(p => !isPair(p[0], p[1], me, d.username_target));
    socket.emit('initialize_', init(me, b)); // the friends list follows the change
    return { result: 'success' };
  });

  const blockList = (me, b) => ({ list: blocks.filter(p => p[0] === me).map(p => entry(p[1], b)) });
  on('BlockUnblock_', (d, me, b) => {
    const body = toggle(blocks, me, d.username_target) ? 'user unblocked' : 'user blocked';
    socket.emit('BlockList_', blockList(me, b)); // an open block list follows the change
    return { result: 'success', body };
  }, true);

  on('report_', (d, me) => {
    reports.push([me, d.username_target, now()]);
    return { result: 'success', body: 'report sent' };
  }, true);

  on('BlockList_', (d, me, b) => blockList(me, b));

  on('LikeDisLike_', (d, me) => {
    const to = d.username_target;
    if (!users[to]) return;
    toggle(likes, me, to);
    emitTo(to, 'LikeListUsers_', b => ({ list: likes.filter(p => p[1] === to).map(p => entry(p[0], b)) }));
  });

  on('VideoCallListSuggested_', (d, me, b) => ({
    list: Object.keys(users).filter(u => u !== me && online(u))
      .map(u => ({ ...entry(u, b), thumbnail_video_call_url: `${b}/img/thumb_${u}.png` }))
  }));

  on('search_call_', d => {
    if (d.action === 'start_search') return { action: 'error_search', need_licence: true, body: 'you need a licence to start a video call' };
    if (d.action === 'stop_search') return { action: 'stop_search' };
  });

  on('call_', (d, me) => {
    emitTo(d.username_target, 'call_', b => {
      const s = entry(me, b);
      return { ...d, username_target: me, name: s.name, profile: s.profile.split(',')[0] };
    });
  });

  on('signup_', (d, me, b) => {
    const nu = String(d.username_new || '').trim() || me;
    if (nu !== me && users[nu]) return { result: 'error', body: 'username is taken' };
    const u = users[me];
    for (const k of ['name', 'age', 'gender', 'location', 'about']) if (d[k] !== undefined) u[k] = String(d[k]);
    if (nu !== me) {
      const ren = x => (x === me ? nu : x);
      delete users[me];
      users[nu] = { ...u, username: nu };
      for (const list of [friends, likes, blocks, reports]) list.forEach(p => { p[0] = ren(p[0]); p[1] = ren(p[1]); });
      messages.forEach(m => { m.username_sender = ren(m.username_sender); m.username_receiver = ren(m.username_receiver); });
      const set = sockets.get(me);
      sockets.delete(me);
      sockets.set(nu, set);
      set.forEach(s => { s.data.user = nu; });
    }
    return { result: 'success', body: 'profile saved', user: entry(nu, b) };
  });

  on('AppendLicence_', () => ({ result: 'error', body: 'purchase not verified' }));
});

const port = Number(process.env.PORT) || 8090;
server.listen(port, '127.0.0.1', () => console.log(`stand-in server on http://127.0.0.1:${port}`));
